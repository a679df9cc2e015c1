/*
 * Package-private callback that receives the clicked view and the position of its row.
 */
package com.bradanor.mobilemet.activities.places;

import android.view.View;

interface PlacesDeleteListener {
    void onClick(View view, int position);
}
