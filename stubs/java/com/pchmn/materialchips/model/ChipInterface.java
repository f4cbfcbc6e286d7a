// Stand-in for the MaterialChipsInput library (com.pchmn.materialchips, not served by any
// registry): only the members this app calls or implements (models/ChipIntMyClass,
// CandidateSearchFrag).
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** What a chip offers to ChipsInput. */
public interface ChipInterface {

    /**
     * The chip's id. A chip that has no id of its own is known by its label (ChipIntMyClass, whose
     * label is its id, relies on this).
     */
    default Object getId() {
        return getLabel();
    }

    Uri getAvatarUri();

    Drawable getAvatarDrawable();

    String getLabel();

    String getInfo();
}
