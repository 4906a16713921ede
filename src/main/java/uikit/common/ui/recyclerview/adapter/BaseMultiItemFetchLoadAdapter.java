/*
 * Keeps the messages in data and asks getViewHolderClass for each message's holder class.
 * View-type numbers are positions in types, assigned the first time a class is seen. That lets
 * onCreateViewHolder turn a number back into its class and build it by reflection. Each built
 * MsgViewHolderBase is wrapped in a Holder, which onBindViewHolder uses to bind the message.
 */
package uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import uikit.session.viewholder.MsgViewHolderBase;

/**
 * Message list whose rows are drawn by a view-holder class chosen per message.
 */
public abstract class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.Holder> {
    private final List<IMMessage> data = new ArrayList<>();
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

    protected abstract Class<? extends MsgViewHolderBase> getViewHolderClass(IMMessage message);

    public List<IMMessage> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = getViewHolderClass(data.get(position));
        // Example: classes A, B, A give types 0, 1, 0, and a number stays the same for the
        // adapter's lifetime.
        if (!types.contains(type)) {
            types.add(type);
        }
        return types.indexOf(type);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Each holder class needs a public constructor that takes this adapter type; otherwise
            // creation ends in IllegalStateException.
            MsgViewHolderBase viewHolder = types.get(viewType)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Holder(viewHolder, viewHolder.create(parent));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.viewHolder.bind(data.get(position));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final MsgViewHolderBase viewHolder;

        Holder(MsgViewHolderBase viewHolder, android.view.View view) {
            super(view);
            this.viewHolder = viewHolder;
        }
    }
}
