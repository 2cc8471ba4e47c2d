/*
 * Visits a state listener and calls resetState, putting GuideDialogManager back to idle.
 */
package com.daltedex.smartdialer.guide.guideDialog;

final class StateResetCallback implements DialogEventHub.DialogStateVisitor {
    @Override
    public void visit(DialogEventHub.DialogStateListener sink) {
        sink.resetState();
    }
}
