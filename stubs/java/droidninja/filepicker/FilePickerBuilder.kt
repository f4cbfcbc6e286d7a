// Stand-in for the FilePicker library (droidninja.filepicker, not served by any registry): only the
// members this app calls (CandidateProfile: FilePickerBuilder.getInstance(), ViewCandidateById:
// FilePickerBuilder.instance; then setMaxCount, setSelectedFiles, setActivityTheme, pickFile).
// The pick goes through FilePickerActivity, which the app's manifest must declare.
package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Picks documents through the system's picker. The caller's onActivityResult gets, under request
 * code 234, RESULT_OK and the string list extra "SELECTED_DOCS": the paths of the picked files,
 * copied into the app's cache under their own names (after any files given to setSelectedFiles);
 * or RESULT_CANCELED when nothing was picked.
 */
class FilePickerBuilder private constructor() {
    private var maxCount = 1
    private var selectedFiles = ArrayList<String>()
    private var theme = 0

    fun setMaxCount(maxCount: Int): FilePickerBuilder {
        this.maxCount = maxCount
        return this
    }

    /** Files already chosen: they stay chosen and come back first in the result. */
    fun setSelectedFiles(selectedFiles: ArrayList<String>): FilePickerBuilder {
        this.selectedFiles = ArrayList(selectedFiles)
        return this
    }

    /** The theme of the picking screen. */
    fun setActivityTheme(theme: Int): FilePickerBuilder {
        this.theme = theme
        return this
    }

    fun pickFile(activity: Activity) {
        activity.startActivityForResult(intent(activity), REQUEST_CODE_DOC)
    }

    fun pickFile(fragment: Fragment) {
        fragment.startActivityForResult(intent(fragment.requireActivity()), REQUEST_CODE_DOC)
    }

    private fun intent(activity: Activity): Intent =
        Intent(activity, FilePickerActivity::class.java)
            .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
            .putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selectedFiles)
            .putExtra(FilePickerActivity.EXTRA_THEME, theme)

    companion object {
        private const val REQUEST_CODE_DOC = 234

        /** A new builder; the app asks for it in both of these forms. */
        @get:JvmName("newInstance")
        val instance: FilePickerBuilder
            get() = FilePickerBuilder()

        fun getInstance(): FilePickerBuilder = FilePickerBuilder()
    }
}
