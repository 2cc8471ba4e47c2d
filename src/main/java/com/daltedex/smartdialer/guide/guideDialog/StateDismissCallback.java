/*
 * Visits a state listener and calls handleNoop, which leaves GuideDialogManager's state unchanged.
 */
package com.daltedex.smartdialer.guide.guideDialog;

final class StateDismissCallback implements DialogEventHub.DialogStateVisitor {
    @Override
    public void visit(DialogEventHub.DialogStateListener sink) {
        sink.handleNoop();
    }
}
