/*
 * Any checked-state change on a type button other than activity.selectedType unchecks the previous
 * button and makes the new one selectedType, which FeedbackSubmitListener maps to a type number.
 */
package com.sysato.kankan;

import android.widget.CompoundButton;

class TypeCheckListener implements CompoundButton.OnCheckedChangeListener {
        
    final MoreActivity activity;
    
    TypeCheckListener(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compound, final boolean checked) {
        if (activity.selectedType != compound) {
            if (activity.selectedType != null) {
                activity.selectedType.setChecked(false);
            }
            activity.selectedType = compound;
        }
    }
}
