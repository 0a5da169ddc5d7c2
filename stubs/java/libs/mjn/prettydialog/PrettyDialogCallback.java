package libs.mjn.prettydialog;

/**
 * Stand-in for the PrettyDialog library, which no registry serves: what a dialog button calls.
 */
public interface PrettyDialogCallback {
    void onClick();
}
