/*
 * Builds and shows a dialog that lists the tracks of one renderer as checkable rows.
 * showSelectionDialog stores the mapped track info and renderer index and works out which track
 * groups are adaptive. It then builds the dialog body with buildView, which reads those fields, so
 * buildView only works after that setup. Rows go in this order: a disable row, a divider, a
 * default row, then a divider and one row per track for each group, and possibly a
 * random-adaptation checkbox at the end. The helper itself listens for row clicks and for the
 * dialog's OK button, and updateViews copies isDisabled onto the disable row.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.belnotra.weather.app.R;

public final class VideoTrackSelectionHelper implements View.OnClickListener,
    DialogInterface.OnClickListener {

  /**
   * When this is null, every entry of trackGroupsAdaptive becomes false, so every group gets
   * single-choice rows.
   */
  private final ExoTrackSelection.Factory adaptiveTrackSelectionFactory;

  private MappingTrackSelector.MappedTrackInfo trackInfo;
  private int rendererIndex;
  private TrackGroupArray trackGroups;
  /**
   * Runs parallel to trackGroups: entry i says whether group i is shown as multiple-choice rows.
   * It is rebuilt on every showSelectionDialog call.
   */
  private boolean[] trackGroupsAdaptive;
  /**
   * Starts false and is only read by updateViews, so the disable row starts unchecked.
   */
  private boolean isDisabled;

  private CheckedTextView disableView;

  /**
   * @param selector      The track selector.
   * @param adaptiveTrackSelectionFactory A factory for creating adaptive track selections, or null.
   */
  public VideoTrackSelectionHelper(MappingTrackSelector selector,
                                   ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
    this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
  }

  public void showSelectionDialog(Activity activity, CharSequence title,
                                  MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex) {
    this.trackInfo = trackInfo;
    this.rendererIndex = rendererIndex;
    trackGroups = trackInfo.getTrackGroups(rendererIndex);
    trackGroupsAdaptive = new boolean[trackGroups.length];
    for (int i = 0; i < trackGroups.length; i++) {
      // A group is adaptive only when a factory exists, the renderer reports some adaptive
      // support, and the group holds more than one track; a one-track group is therefore never
      // adaptive.
      trackGroupsAdaptive[i] = adaptiveTrackSelectionFactory != null
          && trackInfo.getAdaptiveSupport(rendererIndex, i, false)
          != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
          && trackGroups.get(i).length > 1;
    }

    // Views are inflated from builder.getContext(), the dialog's themed context, so the rows
    // follow the dialog theme; passing null for the cancel button means that button only closes
    // the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(title)
        .setView(buildView(builder.getContext()))
        .setPositiveButton(android.R.string.ok, this)
        .setNegativeButton(android.R.string.cancel,null)
        .create()
        .show();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }

  @Override
  public void onClick(View view) {

  }

  private View buildView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.track_selection_dialog, null, false);
    ViewGroup root = (ViewGroup) view.findViewById(R.id.root);

    // Disable track view.
    TypedArray a = context.getTheme().obtainStyledAttributes(
        new int[] {android.R.attr.selectableItemBackground});
    // Resolves the theme's selectable background, falling back to 0 when the attribute is missing;
    // recycle() must follow once the value is read.
    int selectableItemBackgroundResourceId = a.getResourceId(0, 0);
    a.recycle();

    disableView = (CheckedTextView) inflater.inflate(
        android.R.layout.simple_list_item_single_choice, root, false);
    disableView.setBackgroundResource(selectableItemBackgroundResourceId);
    disableView.setText(R.string.selection_disabled);
    disableView.setFocusable(true);
    disableView.setOnClickListener(this);
    root.addView(disableView);

    // Default track view.
    CheckedTextView defaultView = (CheckedTextView) inflater.inflate(
        android.R.layout.simple_list_item_single_choice, root, false);
    defaultView.setBackgroundResource(selectableItemBackgroundResourceId);
    defaultView.setText(R.string.selection_default);
    defaultView.setFocusable(true);
    defaultView.setOnClickListener(this);

    // The divider is added before defaultView so that the default row sits below it.
    View divider1 = inflater.inflate(R.layout.list_divider, root, false);
    root.addView(divider1);
    root.addView(defaultView);

    // Per-track views.
    CheckedTextView[][] trackViews = new CheckedTextView[trackGroups.length][];
    boolean haveSupportedTracks = false;
    boolean hasAdaptiveTrackGroup = false;

    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {

      TrackGroup group = trackGroups.get(groupIndex);
      boolean groupIsAdaptive = trackGroupsAdaptive[groupIndex];
      if (groupIsAdaptive) {
        hasAdaptiveTrackGroup = true;
      }
      // Adaptive groups use multiple-choice rows because several of their tracks can be picked
      // together; other groups allow one choice.
      int layoutId = groupIsAdaptive
          ? android.R.layout.simple_list_item_multiple_choice
          : android.R.layout.simple_list_item_single_choice;

      trackViews[groupIndex] = new CheckedTextView[group.length];

      for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
        // Adds one divider before each group's first row, so a group with no tracks adds nothing.
        if (trackIndex == 0) {
          View divider2 = inflater.inflate(R.layout.list_divider, root, false);
          root.addView(divider2);
        }
        CheckedTextView trackView = (CheckedTextView) inflater.inflate(layoutId, root, false);
        trackView.setBackgroundResource(selectableItemBackgroundResourceId);
        trackView.setText(HLSPlayerUtil.buildTrackName(group.getFormat(trackIndex)));
        // Support is checked per track. Only rows for tracks the renderer handles are clickable,
        // and they are tagged with their (groupIndex, trackIndex) pair.
        if (trackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex)
            == RendererCapabilities.FORMAT_HANDLED) {
          trackView.setFocusable(true);
          trackView.setTag(Pair.create(groupIndex, trackIndex));
          trackView.setOnClickListener(this);
          haveSupportedTracks = true;
        } else {
          // Unsupported rows get no tag and no listener, so clicks can only arrive from tagged,
          // supported rows or the fixed rows.
          trackView.setFocusable(false);
          trackView.setEnabled(false);
        }
        trackViews[groupIndex][trackIndex] = trackView;
        root.addView(trackView);
      }
    }

    // With no supported track, the default row's text changes and no adaptation checkbox is added;
    // the checkbox needs both a supported track and an adaptive group.
    if (!haveSupportedTracks) {
      defaultView.setText(R.string.selection_default_none);
    } else if (hasAdaptiveTrackGroup) {
      // Add adaptive selection checkbox.
      CheckedTextView enableRandomAdaptationView = (CheckedTextView) inflater.inflate(
          android.R.layout.simple_list_item_multiple_choice, root, false);
      enableRandomAdaptationView.setBackgroundResource(selectableItemBackgroundResourceId);
      enableRandomAdaptationView.setText(R.string.enable_random_adaptation);
      enableRandomAdaptationView.setOnClickListener(this);
      divider1 = inflater.inflate(R.layout.list_divider, root, false);
      root.addView(divider1);
      root.addView(enableRandomAdaptationView);
    }

    // Runs after disableView has been created, because updateViews dereferences it.
    updateViews();
    return view;
  }

  private void updateViews() {
    disableView.setChecked(isDisabled);
  }

}
