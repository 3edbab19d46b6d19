package callbacks

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands a task's result to function (ResultHandler, ParrotListHandler, FirebaseResultHandler).
 * kind only tells the creators apart.
 */
class TaskSuccessListener(private val function: (Any?) -> Any?, private val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
