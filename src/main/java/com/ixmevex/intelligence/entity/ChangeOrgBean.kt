/*
 * Holds the Serializable result of a successful organization switch: an admin flag string and a
 * list of menu entries, each with a title and a route.
 */
package com.ixmevex.intelligence.entity

import java.io.Serializable
import java.util.Objects

/**
 * 切换归属成功后返回的数据实体
 */
class ChangeOrgBean : Serializable {
    var isadmin: String? = null
    var menu: List<MenuBean>? = null

    override fun toString(): String {
        return "ChangeOrgBean{" +
                "isadmin='" + isadmin + '\'' +
                ", menu=" + menu +
                '}'
    }

    class MenuBean : Serializable {
        // 标题名
        var title: String? = null

        // 跳转路由
        var apiroute: String? = null

        // 重写equals()和hashCode()实现数据对比去重
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || MenuBean::class.java != o.javaClass) return false
            val menuBean = o as MenuBean
            // Only apiroute is compared, so two entries with the same route but different titles
            // are equal and a HashSet keeps just one of them; hashCode hashes that same single
            // field to stay consistent.
            return apiroute == menuBean.apiroute
        }

        // hash值一定要相同
        override fun hashCode(): Int {
            return Objects.hash(apiroute)
        }

        override fun toString(): String {
            return "MenuBean{" +
                    "title='" + title + '\'' +
                    ", apiroute='" + apiroute + '\'' +
                    '}'
        }
    }
}
