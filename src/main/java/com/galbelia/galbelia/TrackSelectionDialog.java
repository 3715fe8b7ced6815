/*
 * Builds a dialog, through ExoPlayer's TrackSelectionDialogBuilder, for the video renderer of the
 * given track selector, and calls back a listener when it closes. createForTrackSelector stores
 * the selector and listener in fields rather than in arguments, so onCreateDialog depends on that
 * factory having been used on this instance.
 */
package com.galbelia.galbelia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

/**
 * Dialog to choose the video track (quality) of a player's DefaultTrackSelector. The choice is
 * applied to the selector by ExoPlayer's TrackSelectionDialogBuilder; the listener is told when
 * the dialog goes away.
 */
public class TrackSelectionDialog extends DialogFragment {
    private DefaultTrackSelector trackSelector;
    private DialogInterface.OnDismissListener onDismissListener;

    public static TrackSelectionDialog createForTrackSelector(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog();
        trackSelectionDialog.trackSelector = trackSelector;
        trackSelectionDialog.onDismissListener = onDismissListener;
        return trackSelectionDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs the selector to already have mapped tracks for the current media.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Stays 0 when no renderer is of video type, so the dialog then opens on the first
        // renderer; for example, renderers audio, video, text give index 1.
        int rendererIndex = 0;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                rendererIndex = i;
                break;
            }
        }
        return new TrackSelectionDialogBuilder(requireContext(), getString(R.string.track_selection_title), trackSelector, rendererIndex).build();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; a dialog made without one just closes.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
