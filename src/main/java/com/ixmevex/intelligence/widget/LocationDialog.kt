/*
 * Shows a dialog with either a plain address or a location made of coordinates plus an address,
 * and asks for a name that is trimmed and passed to a NameInputListener when Add is pressed.
 * setData checks the runtime type of its argument and routes it to showAddress or showLocation.
 * setListener stores the callback, and both methods return the dialog so calls can be chained.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.view.View
import android.widget.EditText
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.screen.ScreenCallback
import kotlinx.android.synthetic.main.dialog_add_location.*

class LocationDialog(mContext: Context, theme: Int) : BaseDialog(mContext, theme) {
    // coordinates is read by index: 0 and 1 fill the two coordinate lines and 2 fills the address,
    // so a non-null array needs at least three elements.
    class Location(val coordinates: Array<String>?, val type: Int)

    private var listener: NameInputListener? = null

    override fun initView() {
        setContentView(View.inflate(context, R.layout.dialog_add_location, null))
        btn_cancel.setOnClickListener {
            dismiss()
        }
        btn_add.setOnClickListener {
            val et_name = findViewById<EditText>(R.id.et_name)
            val name = et_name.text.toString()
            // Strips leading and trailing characters up to and including space, so "  Home\n"
            // becomes "Home"; an empty result is still passed on.
            val name2 = name.trim { it <= ' ' }
            listener?.onNameInput(name2)
            dismiss()
        }
    }

    private fun showAddress(address: String) {
        tv_latitude.visibility = View.GONE
        tv_longitude.visibility = View.GONE
        tv_address.text = String.format(context.getString(R.string.address_map), address)
    }

    private fun showLocation(location: Array<String>?, type: Int) {
        if (location != null) {
            tv_latitude.text = String.format(context.getString(R.string.longtitude), location[0])
            tv_longitude.text = String.format(context.getString(R.string.latitude), location[1])
            // A type other than 0 or 1 fills the coordinates but leaves the address text
            // unchanged.
            if (type == 0) {
                tv_address.text = String.format(context.getString(R.string.address), location[2])
            } else if (type == 1) {
                tv_address.text = String.format(context.getString(R.string.address_map), location[2])
            }
        }
    }

    override fun setData(content: Any?): BaseDialog {
        if (content is String) {
            showAddress(content)
        }
        if (content is Location) {
            showLocation(content.coordinates, content.type)
        }
        return this
    }

    override fun setListener(listener: ScreenCallback?): BaseDialog {
        // A null callback clears the listener; a non-null callback that is not a NameInputListener
        // makes the cast throw ClassCastException.
        this.listener = listener as NameInputListener?
        return this
    }
}
