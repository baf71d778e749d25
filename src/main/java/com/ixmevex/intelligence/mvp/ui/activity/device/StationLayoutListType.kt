/*
 * Keeps the List<StationLayout> element type so Gson can parse a generic list.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import com.google.gson.reflect.TypeToken

import com.ixmevex.intelligence.entity.StationLayout

class StationLayoutListType : TypeToken<List<StationLayout>>()
