// Stand-in for material-dialogs' com.afollestad.materialdialogs.DialogAction (not served):
// the button this stand-in's MaterialDialog reports.
package com.afollestad.materialdialogs;

/**
 * Only POSITIVE here. The library also has NEUTRAL and NEGATIVE.
 */
public enum DialogAction {
    POSITIVE
}
