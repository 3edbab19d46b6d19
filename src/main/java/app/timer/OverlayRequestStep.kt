package app.timer

/**
 * Steps of the overlay-permission request, recorded by TimerNotifier.recordDialogChoice: `id` is the
 * analytics item id, the name is part of the preference key.
 */
enum class OverlayRequestStep(val id: String) {
    REQUESTED("requested"),
    DIALOG_REQUESTED("dialog_requested"),
    DIALOG_SELECT_OK("dialog_select_ok"),
    DIALOG_CANCELED("dialog_canceled"),
    DIALOG_SELECT_LATER("dialog_select_later")
}
