/*
 * Fragment base that inflates its layout once and keeps it for the fragment's life. onCreateView
 * goes through inflate, which caches the view in mainView. onViewCreated calls initViews only the
 * first time, so a recreated view reuses both the inflated widgets and their setup.
 */
package com.telbenex.main.common.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {
    
    abstract fun getLayoutId(): Int
    
    var mainView: View? = null
    var isInit: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflate(getLayoutId(), inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isInit) {
            isInit = true
            initViews()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun initViews()

    protected fun inflate(layoutRes: Int, inflater: LayoutInflater?, container: ViewGroup?): View? {
        if (mainView != null) {
            // Reuse the already inflated view, detaching it from its old parent first
            if (mainView?.parent != null) {
                (mainView?.parent as ViewGroup).removeView(mainView)
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mainView = inflater?.inflate(layoutRes, container, false)
        }
        return mainView
    }
}
