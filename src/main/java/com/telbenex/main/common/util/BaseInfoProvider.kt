/*
 * Builds a nested list of place names from the app's string-array resources. The outer list has
 * one entry per resource region, and each inner list holds that array's strings in resource order.
 * getCityList reads every array through the given Context on each call and copies it with
 * getArrayList. The result is therefore freshly allocated and shares nothing with earlier calls or
 * with the resources.
 */
package com.telbenex.main.common.util

import android.content.Context
import com.telbenex.main.R

object BaseInfoProvider {

    /**
     * Returns 35 inner lists in the fixed order of the blocks below. The outer index is the only
     * link between a list and its region: index 0 holds R.array.Beijing, index 4 holds
     * R.array.Anhui and index 34 holds R.array.Abroad. Inserting, removing or reordering a block
     * shifts every later index.
     */
    fun getCityList(context: Context): ArrayList<ArrayList<String>> {
        val cities = ArrayList<ArrayList<String>>()
        //北京
        val beijing = context.resources.getStringArray(R.array.Beijing)
        // getStringArray yields an Array<String>. toList turns it into a List so that getArrayList
        // can copy it into the mutable ArrayList element type the outer list needs.
        cities.add(getArrayList(beijing.toList()))
        //Tianjin
        val tianjin = context.resources.getStringArray(R.array.Tianjin)
        cities.add(getArrayList(tianjin.toList()))
        //上海
        val shanghai = context.resources.getStringArray(R.array.Shanghai)
        cities.add(getArrayList(shanghai.toList()))
        //重庆
        val chongqing = context.resources.getStringArray(R.array.Chongqing)
        // These four blocks come ahead of the Anhui block, so they occupy indices 0 to 3.
        cities.add(getArrayList(chongqing.toList()))

        //Anhui
        val anhui = context.resources.getStringArray(R.array.Anhui)
        cities.add(getArrayList(anhui.toList()))
        //Fujian
        val fujian = context.resources.getStringArray(R.array.Fujian)
        cities.add(getArrayList(fujian.toList()))
        //Gansu
        val gansu = context.resources.getStringArray(R.array.Gansu)
        cities.add(getArrayList(gansu.toList()))
        //Guangdong
        val guangdong = context.resources.getStringArray(R.array.Guangdong)
        cities.add(getArrayList(guangdong.toList()))
        //Guangxi
        val guangxi = context.resources.getStringArray(R.array.Guangxi)
        cities.add(getArrayList(guangxi.toList()))
        //Guizhou
        val guizhou = context.resources.getStringArray(R.array.Guizhou)
        cities.add(getArrayList(guizhou.toList()))
        //Hainan
        val hainan = context.resources.getStringArray(R.array.Hainan)
        cities.add(getArrayList(hainan.toList()))
        //Hebei
        val hebei = context.resources.getStringArray(R.array.Hebei)
        cities.add(getArrayList(hebei.toList()))
        //Henan
        val henan = context.resources.getStringArray(R.array.Henan)
        cities.add(getArrayList(henan.toList()))
        //Heilongjiang
        val heilongjiang = context.resources.getStringArray(R.array.Heilongjiang)
        cities.add(getArrayList(heilongjiang.toList()))
        //Hubei
        val hubei = context.resources.getStringArray(R.array.Hubei)
        cities.add(getArrayList(hubei.toList()))
        //Hunan
        val hunan = context.resources.getStringArray(R.array.Hunan)
        cities.add(getArrayList(hunan.toList()))
        //Jilin
        val jilin = context.resources.getStringArray(R.array.Jilin)
        cities.add(getArrayList(jilin.toList()))
        //Jiangsu
        val jiangsu = context.resources.getStringArray(R.array.Jiangsu)
        cities.add(getArrayList(jiangsu.toList()))
        //Jiangxi
        val jiangxi = context.resources.getStringArray(R.array.Jiangxi)
        cities.add(getArrayList(jiangxi.toList()))
        //Liaoning
        val liaoning = context.resources.getStringArray(R.array.Liaoning)
        cities.add(getArrayList(liaoning.toList()))
        //InnerMongolia
        val innerMongolia = context.resources.getStringArray(R.array.InnerMongolia)
        cities.add(getArrayList(innerMongolia.toList()))
        //Ningxia
        val ningxia = context.resources.getStringArray(R.array.Ningxia)
        cities.add(getArrayList(ningxia.toList()))
        //Qinghai
        val qinghai = context.resources.getStringArray(R.array.Qinghai)
        cities.add(getArrayList(qinghai.toList()))
        //Shandong
        val shandong = context.resources.getStringArray(R.array.Shandong)
        cities.add(getArrayList(shandong.toList()))
        //Shanxi
        val shanxi = context.resources.getStringArray(R.array.Shanxi)
        cities.add(getArrayList(shanxi.toList()))
        //Shaanxi
        val shaanxi = context.resources.getStringArray(R.array.Shaanxi)
        cities.add(getArrayList(shaanxi.toList()))
        //Sichuan
        val sichuan = context.resources.getStringArray(R.array.Sichuan)
        cities.add(getArrayList(sichuan.toList()))
        //Tibet
        val tibet = context.resources.getStringArray(R.array.Tibet)
        cities.add(getArrayList(tibet.toList()))
        //Xinjiang
        val xinjiang = context.resources.getStringArray(R.array.Xinjiang)
        cities.add(getArrayList(xinjiang.toList()))
        //Yunnan
        val yunnan = context.resources.getStringArray(R.array.Yunnan)
        cities.add(getArrayList(yunnan.toList()))
        //Zhejiang
        val zhejiang = context.resources.getStringArray(R.array.Zhejiang)
        cities.add(getArrayList(zhejiang.toList()))
        //HongKong
        val hongKong = context.resources.getStringArray(R.array.HongKong)
        // Hong Kong, Macao and Taiwan follow Zhejiang (index 30) at indices 31 to 33, and Abroad
        // comes last at 34.
        cities.add(getArrayList(hongKong.toList()))
        //Macao
        val macao = context.resources.getStringArray(R.array.Macao)
        cities.add(getArrayList(macao.toList()))
        //Taiwan
        val taiwan = context.resources.getStringArray(R.array.Taiwan)
        cities.add(getArrayList(taiwan.toList()))
        //Abroad
        val abroad = context.resources.getStringArray(R.array.Abroad)
        cities.add(getArrayList(abroad.toList()))
        // The list is built anew on every call, so a caller may modify it without affecting the
        // result of any other call.
        return cities
    }

    /**
     * Copies the elements one by one into a new ArrayList with the same order and size, keeping
     * duplicates. An empty input gives an empty list, so a region with an empty array still takes
     * its slot in the outer list.
     */
    private fun getArrayList(list: List<String>): ArrayList<String> {
        val cities = ArrayList<String>()
        for (i in 0 until list.size) {
            cities.add(list[i])
        }
        return cities
    }
}
