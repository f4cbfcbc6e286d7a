// Stand-in for the MaterialChipsInput library (com.pchmn.materialchips, not served by any
// registry): only the members this app calls (LocationSelector, CandidateSearchFrag; the view is
// placed in layouts by class name). Built in code, no resources.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds the chosen chips and offers more from a filterable list: typing into its text field lists
 * the not yet chosen chips whose label contains the text; tapping one adds it, tapping a chosen
 * chip removes it.
 */
public class ChipsInput extends LinearLayout {

    private final List<ChipInterface> selectedChips = new ArrayList<>();
    private final List<ChipInterface> filterableList = new ArrayList<>();

    private final ChipsArea chipsArea;
    private final EditText editText;
    private final LinearLayout suggestions;

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        chipsArea = new ChipsArea(context);
        addView(chipsArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("Search");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSuggestions();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        addView(suggestions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The chips to choose from; replaces any earlier list. */
    public void setFilterableList(List<? extends ChipInterface> list) {
        filterableList.clear();
        filterableList.addAll(list);
        showSuggestions();
    }

    /** The chosen chips, in the order they were added. */
    public List<ChipInterface> getSelectedChipList() {
        return new ArrayList<>(selectedChips);
    }

    public void addChip(ChipInterface chip) {
        selectedChips.add(chip);
        chipsArea.addView(chipView(chip));
        showSuggestions();
    }

    private void removeChip(ChipInterface chip, View view) {
        selectedChips.remove(chip);
        chipsArea.removeView(view);
        showSuggestions();
    }

    private boolean isSelected(ChipInterface chip) {
        for (ChipInterface selected : selectedChips) {
            if (Objects.equals(selected.getId(), chip.getId())) {
                return true;
            }
        }
        return false;
    }

    private void showSuggestions() {
        suggestions.removeAllViews();
        String typed = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
        if (typed.isEmpty()) {
            return;
        }
        for (final ChipInterface chip : filterableList) {
            String label = chip.getLabel() == null ? "" : chip.getLabel();
            if (isSelected(chip) || !label.toLowerCase(Locale.ROOT).contains(typed)) {
                continue;
            }
            TextView row = new TextView(getContext());
            String info = chip.getInfo();
            row.setText(info == null || info.isEmpty() ? label : label + "\n" + info);
            int padding = dp(10);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                    addChip(chip);
                }
            });
            suggestions.addView(row);
        }
    }

    private View chipView(final ChipInterface chip) {
        final TextView view = new TextView(getContext());
        // Only the label and a cross are shown, and getAvatarUri and getAvatarDrawable are never
        // read, whereas the library can show a chip's avatar.
        view.setText(chip.getLabel() + "  \u2715");
        view.setTextColor(Color.WHITE);
        view.setPadding(dp(12), dp(6), dp(12), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setColor(0xFF607D8B);
        view.setBackground(background);
        view.setContentDescription(chip.getLabel());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChip(chip, view);
            }
        });
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Lays its children out left to right, starting a new row when one is full. */
    private static class ChipsArea extends ViewGroup {
        private final int gap;

        ChipsArea(Context context) {
            super(context);
            gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                    ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
            int childSpec = MeasureSpec.makeMeasureSpec(
                    maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            int usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                x += child.getMeasuredWidth() + gap;
                usedWidth = Math.max(usedWidth, x - gap);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            int height = getChildCount() == 0 ? 0 : y + rowHeight;
            int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : usedWidth;
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int maxWidth = right - left;
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                child.layout(x, y, x + w, y + h);
                x += w + gap;
                rowHeight = Math.max(rowHeight, h);
            }
        }
    }
}
