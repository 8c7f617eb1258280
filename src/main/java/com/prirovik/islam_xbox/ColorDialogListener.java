/*
 * Forwards a picked color to the dialog's own listener and then dismisses the dialog, so one
 * selection both applies the color and closes the picker.
 */
package com.prirovik.islam_xbox;

final class ColorDialogListener implements ColorListener {

    private ColorPickerDialog dialog;

    ColorDialogListener( ColorPickerDialog _dialog ) {
        this.dialog = _dialog;
    }

    @Override
    public final void onColorChanged( int color ) {

        dialog.listener.onColorChanged( color );
        dialog.dismiss();
    }
}
