/*
 * Groups a token, a user profile (InfoBean), a list of Org entries and a ChangeOrgBean into one
 * object. The outer and nested classes are Serializable so an instance can be written with Java
 * serialization. Every property is a nullable or zero-defaulted var, so a freshly built instance
 * is valid and its fields are filled in afterwards.
 */
package com.ixmevex.intelligence.entity

import java.io.Serializable

class LoginBean : Serializable {

    var info: InfoBean? = null
    var token: String? = null
    var org: List<Org>? = null
    var changeOrgBean: ChangeOrgBean? = null


    class Org : Serializable {
        var id: String? = null
        var code: String? = null
        var name: String? = null
        var logoimg: String? = null
    }

    class InfoBean : Serializable {

        var id: Int = 0
        var usercode: String? = null
        var username: String? = null
        var email: String? = null
        var mobile: String? = null
        var avatar: String? = null
        var usertype: Int = 0
        var create_time: Int = 0
        var update_time: Int = 0
        var status: Int = 0
        var noworg: Int = 0
        var logintype: Int = 0
        var issystemadmin: Int = 0
        var wxnum: String? = null
        var qqnum: String? = null
        var address: String? = null
        var organId: Int = 0
        var organName: String? = null
        var organLogo: String? = null
        var orgCode: String? = null
        var password: String? = null
        var uuid: String? = null

        override fun toString(): String {
            // The password is printed as a fixed mask and never as its value; organLogo, orgCode
            // and uuid are left out of the text.
            return "InfoBean{id=$id, usercode='$usercode', username='$username', email='$email', mobile='$mobile', avatar='$avatar', usertype=$usertype, create_time=$create_time, update_time=$update_time, status=$status, noworg=$noworg, logintype=$logintype, issystemadmin=$issystemadmin, wxnum='$wxnum', qqnum='$qqnum', address='$address', organId=$organId, organName='$organName', password='***'}"
        }

        companion object {
            /**
             * Pins the Java serialization version of InfoBean; changing it makes previously
             * serialized InfoBean data fail to deserialize.
             */
            private const val serialVersionUID: Long = 8650930883106075667L
        }
    }

    companion object {
        /**
         * Plays the same role for LoginBean itself, with its own value.
         */
        private const val serialVersionUID: Long = 8650930883106075666L
    }
}
