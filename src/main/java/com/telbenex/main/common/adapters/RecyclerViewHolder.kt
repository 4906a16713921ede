/*
 * Empty abstract RecyclerView.ViewHolder base that subclasses pass their item view to.
 */
package com.telbenex.main.common.adapters

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

}
