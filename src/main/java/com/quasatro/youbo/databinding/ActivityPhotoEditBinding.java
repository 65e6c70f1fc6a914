/*
 * Wraps an inflated photo-editing layout, rooted at a ConstraintLayout, in an object holding typed
 * references to eight named children, including a PhotoEditorView from the
 * ja.burhanrashid52.photoeditor library and a SeekBar. inflate builds the view tree from
 * R.layout.activity_photo_edit and delegates to bind. bind finds each child by id and only then
 * calls the private constructor; an absent child ends in a NullPointerException naming its id.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class ActivityPhotoEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bottomBar;

    /**
     * btnBack and btnSave are typed as Button while btnBrush is a TextView, so bind expects
     * exactly these classes, or subclasses of them, under the matching ids.
     */
    @NonNull
    public final Button btnBack;

    @NonNull
    public final TextView btnBrush;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final LinearLayout paletteContainer;

    @NonNull
    public final PhotoEditorView photoEditorView;

    @NonNull
    public final SeekBar seekBrushSize;

    @NonNull
    public final LinearLayout topBar;

    private ActivityPhotoEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout bottomBar, @NonNull Button btnBack, @NonNull TextView btnBrush,
            @NonNull Button btnSave, @NonNull LinearLayout paletteContainer,
            @NonNull PhotoEditorView photoEditorView, @NonNull SeekBar seekBrushSize,
            @NonNull LinearLayout topBar) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.btnBack = btnBack;
        this.btnBrush = btnBrush;
        this.btnSave = btnSave;
        this.paletteContainer = paletteContainer;
        this.photoEditorView = photoEditorView;
        this.seekBrushSize = seekBrushSize;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach disabled so the return value is the layout root itself, not the
        // parent. Attaching afterwards requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_photo_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoEditBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up. After a break it still names the absent view for
        // the message below.
        int id;
        missingId: {
            id = R.id.bottomBar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.btnBack;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnBrush;
            TextView btnBrush = ViewBindings.findChildViewById(rootView, id);
            if (btnBrush == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.paletteContainer;
            LinearLayout paletteContainer = ViewBindings.findChildViewById(rootView, id);
            if (paletteContainer == null) {
                break missingId;
            }

            id = R.id.photoEditorView;
            // The PhotoEditorView is found the same way as the platform widgets. The assignment
            // casts to the library type, so any other view class under this id fails with
            // ClassCastException.
            PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
            if (photoEditorView == null) {
                break missingId;
            }

            id = R.id.seekBrushSize;
            SeekBar seekBrushSize = ViewBindings.findChildViewById(rootView, id);
            if (seekBrushSize == null) {
                break missingId;
            }

            id = R.id.topBar;
            LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            // Reached only after all eight lookups returned non-null. The root cast fails with
            // ClassCastException if the layout's root is not a ConstraintLayout.
            return new ActivityPhotoEditBinding((ConstraintLayout) rootView, bottomBar, btnBack,
                    btnBrush, btnSave, paletteContainer, photoEditorView, seekBrushSize, topBar);
        }
        // Example: if paletteContainer is absent, id equals R.id.paletteContainer when the break
        // happens, and the thrown message ends with that id's resource name,
        // package:id/paletteContainer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
