/*
 * Creates a SoundPool that plays at most two sounds at once on the music stream.
 */
package com.ixmevex.intelligence.widget

import android.media.AudioManager
import android.media.SoundPool

internal object SoundPoolFactory : () -> SoundPool {
    override fun invoke() = SoundPool(2, AudioManager.STREAM_MUSIC, 0)

}
