// Stand-in for the MaterialChipsInput library (com.pchmn.materialchips, not served by any
// registry): only the members this app calls. The app turns chips into JSON and back with Gson,
// so the fields are id, label and info.
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** A chip with an id, a label (shown) and an info line; it has no avatar. */
public class Chip implements ChipInterface {

    private Object id;
    private String label;
    private String info;

    public Chip(Object id, String label, String info) {
        this.id = id;
        this.label = label;
        this.info = info;
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public Uri getAvatarUri() {
        return null;
    }

    @Override
    public Drawable getAvatarDrawable() {
        return null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getInfo() {
        return info;
    }
}
