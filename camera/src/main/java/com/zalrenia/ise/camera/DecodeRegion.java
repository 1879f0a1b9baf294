/*
 * A hit-testable area on the aimer view that holds decoded text, a type name and a one-based
 * index.
 */
package com.zalrenia.ise.camera;

import android.graphics.Rect;

public final class DecodeRegion {

    public DecodeRegion(AimerView aimerView, Rect bounds, String data, String typeName) {
        this.owner = aimerView;
        this.index = 0;
        this.bounds = bounds;
        this.data = data;
        this.typeName = typeName;
        // The index is one past the owner's current region count.
        this.index = (1 + AimerView.getRegions(aimerView).size());
	}

    final AimerView owner;

    public String data;
    public Rect bounds;
    public String typeName;
    public Integer index;
}
