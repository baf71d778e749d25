/*
 * Immutable value holding two counts and a list of DataS entries.
 */
package com.ixmevex.intelligence.entity

data class InfoJ(val cnt: Int,//总数
                 val latest: Int,//未处理
                 val data: List<DataS>)
