/*
 * Binds a caller-owned list of key labels to keypad cells and sends each tap to one listener. Taps
 * are split by whether the tapped position is the last one. The list is read again at every bind
 * and every tap, so it must not change without a notify. The delete key's text comes from a string
 * resource, not from the list. The listener may be set at any time, and taps made while it is null
 * are dropped.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritia.admin.R;

import java.util.List;

/**
 * The keys of the on-screen amount keypad, three to a row; the last key deletes. A key tap goes to
 * the listener with the key's position, the delete key as onDeleteClick.
 */
public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyViewHolder> {

    public interface OnKeyBoardClickListener {
        void onKeyClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        void onDeleteClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        void onWxpayClick(View view);

        void onAlipayClick(View view);
    }

    public LayoutInflater mInflater;
    public List<String> keys;
    public OnKeyBoardClickListener listener;

    public KeyboardAdapter(Context context, List<String> keys) {
        this.keys = keys;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnKeyBoardClickListener(OnKeyBoardClickListener listener) {
        this.listener = listener;
    }

    /**
     * True only for the final position, so an empty list has no delete key and a one-key list is
     * only a delete key; the last element's own text is never shown.
     */
    public boolean isDeleteKey(int position) {
        return position == keys.size() - 1;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself; the parent only
        // supplies the layout params.
        return new KeyViewHolder(mInflater.inflate(R.layout.adapter_keyboard_key, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final KeyViewHolder holder, int position) {
        if (isDeleteKey(position)) {
            holder.keyText.setText(R.string.keyboard_delete);
        } else {
            holder.keyText.setText(keys.get(position));
        }
        // Each bind sets a new click listener, which replaces the one the recycled holder had for
        // its earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The position is read when the tap happens, not captured at bind, because items
                // may have moved since; a holder no longer in the adapter reports NO_POSITION.
                int position = holder.getAdapterPosition();
                if (isDeleteKey(position)) {
                    listener.onDeleteClick(v, holder, position);
                } else {
                    listener.onKeyClick(v, holder, position);
                }
            }
        });
    }

    public class KeyViewHolder extends RecyclerView.ViewHolder {
        public TextView keyText;

        public KeyViewHolder(View view) {
            super(view);
            // R.id.keyboard_key must exist in adapter_keyboard_key, or keyText stays null and
            // binding fails.
            keyText = view.findViewById(R.id.keyboard_key);
        }
    }
}
