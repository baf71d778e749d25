/*
 * Reads NFC tags while this screen is in the foreground. onStart gets the default adapter and
 * builds a PendingIntent that targets this activity. onResume turns on foreground dispatch when
 * the adapter exists and is enabled, otherwise it shows a toast, and onPause turns dispatch off.
 * Each tag delivered to onNewIntent goes through handleNfcIntent, which reads any NDEF messages
 * and then the tag's technology list.
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import common.extra.store.OrgCodeStore
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.NfcRecordParser
import java.util.Arrays

class NfcActivity : BaseActivity() {
    /**
     * Null when the device has no NFC hardware; onResume and onPause both check it before use.
     */
    private var nfcAdapter: NfcAdapter? = null
    private var pendingIntent: PendingIntent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_nfc)

    }

    /**
     * The NDEF messages arrive as a Parcelable array and each entry is cast to NdefMessage. The
     * text and URI are then taken from the first record of the first message only. With no NDEF
     * extra, nothing is read.
     */
    private fun readNdefMessages(intent: Intent) {
        val rawMsgs = intent
            //获取解析的原始数对
            .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        if (rawMsgs != null) {
            val ndefMsgs = arrayOfNulls<NdefMessage>(rawMsgs.size)
            //循环解析的原始数对
            for (i in rawMsgs.indices) {
                ndefMsgs[i] = rawMsgs[i] as NdefMessage
                val payload = ndefMsgs[i]!!.toByteArray()
                //得到NFC标签中的byte数组信息
                val payload_Length = payload.size
            }
            val record = ndefMsgs[0]!!.records.get(0)
            // 获取得到内容信息UTF-8编码格式的String
            val payloadString = NfcRecordParser.getTextPayload(record)
            // 获取URI数据
            val uri = NfcRecordParser.toUri(record)
        }
    }

    private fun handleNfcIntent(intent: Intent) {
        val action = intent.action
        //检测到标签调用,有三种方式，这里三中都写上了
        if (NfcAdapter.ACTION_TAG_DISCOVERED == action
            || NfcAdapter.ACTION_TECH_DISCOVERED == action
            || NfcAdapter.ACTION_NDEF_DISCOVERED == action
        ) {
            //读取NFC标签内容
            readNdefMessages(intent)
            //读取其他数据，如卡片类型
            readTag(intent)
        }
    }

    /**
     * Reached through the foreground-dispatch PendingIntent. handleNfcIntent ignores any intent
     * whose action is not one of the three tag actions.
     */
    override fun onNewIntent(intent: Intent) {
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        handleNfcIntent(intent)
        super.onNewIntent(intent)
    }

    private fun readTag(intent: Intent) {
        // readTag is only reached for the three tag actions, and this cast requires EXTRA_TAG to
        // be present in the intent.
        val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as Tag
        val id = tag.id
        /**设备支持的类型列表 */
        val techList = tag.techList


        // The tech list is passed to OrgCodeStore as one string in Arrays.toString form, for
        // example "[android.nfc.tech.NfcA, android.nfc.tech.MifareUltralight]".
        OrgCodeStore.store(Arrays.toString(techList))
        //判断是否Mifare Classic
        for (tech in techList) {
            if (tech == MifareClassic::class.java.name) {
                val mifareTag = MifareClassic.get(tag)
                val nfcType = mifareTag.type
            }
            //判断是否Mifare Ultralight
            if (tech == MifareUltralight::class.java.name) {
                val mifareUlTag = MifareUltralight.get(tag)
                val ultralightType = mifareUlTag.type
                var typeString: String? = ""
                // The two Ultralight subtypes map to a label for the log; any other type value
                // logs "Unknown".
                when (ultralightType) {
                    MifareUltralight.TYPE_ULTRALIGHT -> typeString = "Ultralight"
                    MifareUltralight.TYPE_ULTRALIGHT_C -> typeString = "Ultralight C"
                    else -> typeString = "Unknown"
                }
                Log.e("flag--", "readOtherMsg(MainActivity.java:112)-->>Mifare Ultralight type:" + typeString)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //NfcAdapter实例，android设备上面不一定有NFC硬件模块
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        //当检测到一个Tag标签的时候，自动启动该Activity
        pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, NfcActivity::class.java), 0
        )
    }

    override fun onResume() {
        super.onResume()
        // Returns before enabling dispatch on devices without NFC. The toast appears again on
        // every resume.
        if (null == nfcAdapter) {
            CommonUtils.showToast(getString(R.string.NFCNOTSUPPORT))
            return
        }
        // Null intent filters and tech lists make foreground dispatch deliver every tag, so tags
        // arrive with ACTION_TAG_DISCOVERED. When NFC is turned off, only the toast is shown.
        if (nfcAdapter!!.isEnabled) {
            //在foreground模式下，检测到该intent-filter的意图标签，自动执行onNewIntent函数
            nfcAdapter!!.enableForegroundDispatch(this, pendingIntent, null, null)
        } else run { CommonUtils.showToast(getString(R.string.NFCNOTOPEN)) }
    }

    override fun onPause() {
        super.onPause()
        // Dispatch is turned off as the activity leaves the foreground, matching the enable in
        // onResume.
        if (null != nfcAdapter) {
            nfcAdapter!!.disableForegroundDispatch(this)
        }
    }
}
