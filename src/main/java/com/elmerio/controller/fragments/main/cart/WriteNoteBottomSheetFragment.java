/*
 * Shows a bottom sheet for editing a cart item's note and reports the result through a save
 * callback, together with the item's id, position and selected options. All of these values are
 * fixed at construction. onViewCreated applies the font to the title, field and button, fills the
 * field with the current note, and styles the field and the button. It then wires the button and
 * focuses the field with the keyboard open. Views are found through findCachedView, and its per-id
 * cache is emptied in onDestroyView and clearViews.
 */
package com.elmerio.controller.fragments.main.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elmerio.controller.fragments.BaseBottomSheetFragment;
import com.elmerio.model.SelectedOption;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class WriteNoteBottomSheetFragment extends BaseBottomSheetFragment {
    /**
     * Passed back unchanged as the callback's first argument.
     */
    public final long itemId;
    /**
     * Passed back unchanged as the callback's third argument.
     */
    public final int position;
    /**
     * Passed back unchanged as the fourth argument, so the receiver can update the same item
     * together with its options.
     */
    public final ArrayList<SelectedOption> selectedOptions;
    public final String note;
    /**
     * Called with the item id, the edited note, the position and the options when the button is
     * tapped; it may be null.
     */
    public final Function4<Long, String, Integer, ArrayList<SelectedOption>, Unit> onSaveListener;
    public HashMap viewCache;

    // looks views up once and keeps them by id
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // There is no view yet, or it is already destroyed, so null is returned without
                // caching.
                return null;
            }
            view = view2.findViewById(id);
            // Null results are stored too, but they are searched again on the next call because
            // get returns null.
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViews() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }



    @SuppressWarnings("unchecked")
    public WriteNoteBottomSheetFragment(long itemId, int position, String note, ArrayList<SelectedOption> selectedOptions, Function4<? super Long, ? super String, ? super Integer, ? super ArrayList<SelectedOption>, Unit> onSaveListener) {
        this.itemId = itemId;
        this.position = position;
        this.note = note;
        this.selectedOptions = selectedOptions;
        // The cast narrows the wildcard type so invoke can take the boxed Long and Integer
        // directly; the listener object itself is kept as given.
        this.onSaveListener = (Function4<Long, String, Integer, ArrayList<SelectedOption>, Unit>) (Function4) onSaveListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views so a new view is not served old ones.
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle onCreate) {
        return layoutInflater.inflate(R.layout.write_note_bottom_sheet_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle onCreate) {
        super.onViewCreated(view, onCreate);
        TextView textView = (TextView) findCachedView(R.id.tv_write_note);
        ViewUtils.applyFont(textView, 0);
        EditText editText = (EditText) findCachedView(R.id.et_note);
        ViewUtils.applyFont(editText, 0);
        ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedView(R.id.btn_send_note);
        ViewUtils.applyFont(elmerioTextView, 0);
        ((EditText) findCachedView(R.id.et_note)).setText(note);
        ElmerioTextView elmerioTextView2 = (ElmerioTextView) findCachedView(R.id.btn_send_note);
        BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
        ElmerioTextView elmerioTextView3 = (ElmerioTextView) findCachedView(R.id.btn_send_note);
        // The button gets 8dp corners and a secondary-color fill; the field below gets the same
        // corners filled with lighter_border.
        elmerioTextView2.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioTextView3, 8.0f), ViewUtils.getSecondaryColor()));
        EditText editText2 = (EditText) findCachedView(R.id.et_note);
        EditText editText3 = (EditText) findCachedView(R.id.et_note);
        editText2.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(editText3, 8.0f), ContextCompat.getColor(requireContext(), R.color.lighter_border)));
        ((ElmerioTextView) findCachedView(R.id.btn_send_note)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function4<Long, String, Integer, ArrayList<SelectedOption>, Unit> listener = WriteNoteBottomSheetFragment.this.onSaveListener;
                if (listener != null) {
                    // The text is read from the field at tap time, so every edit made since the
                    // sheet opened is included; itemId and position are autoboxed for the call.
                    listener.invoke(WriteNoteBottomSheetFragment.this.itemId, ((EditText) WriteNoteBottomSheetFragment.this.findCachedView(R.id.et_note)).getText().toString(), WriteNoteBottomSheetFragment.this.position, WriteNoteBottomSheetFragment.this.selectedOptions);
                }
                // The sheet is dismissed even when no listener is set.
                WriteNoteBottomSheetFragment.this.dismiss();
            }
        });
        ((EditText) findCachedView(R.id.et_note)).requestFocus();
        Context context = getContext();
        if (context != null) {
            ViewUtils.showKeyboard(context);
        }
    }
}
