/*
 * Loads stage URLs from the Firestore "stage" collection into a Compose snapshot list and exposes
 * the user's score as LiveData. Both loads start from init as soon as the ViewModel is built. The
 * score arrives from the use case before init ends, while stages are appended later when the query
 * completes.
 */
package org.dorralin.brainpuzzle.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.dorralin.brainpuzzle.usecase.FetchCurrentScoreUseCase

class StageViewModel(private val fetchCurrentScoreUseCase: FetchCurrentScoreUseCase): ViewModel() {
    val db = Firebase.firestore

    private val TAG = this::class.java.simpleName

    private val _stageList = mutableStateListOf<String>()
    val stageList: SnapshotStateList<String> = _stageList

    private val _userScore = MutableLiveData(0)
    val userScore: LiveData<Int> = _userScore

    init {
        fetchAllStage()
        fetchUserScore()
    }

    private fun fetchUserScore() {
        // postValue hands the value to the main thread later, so observers see it asynchronously.
        _userScore.postValue(fetchCurrentScoreUseCase())
    }

    private fun fetchAllStage() {
        db.collection("stage")
            .get()
            .addOnCompleteListener {task ->
                // Failures are logged by the failure listener below
                if (!task.isSuccessful) return@addOnCompleteListener
                // Entries are appended in query order and the list is never cleared.
                task.result.documents.forEach { doc ->
                    Log.d(TAG, "fetchAllStage: ${doc.data}")
                    // Documents without a string "url" field are skipped.
                    doc.getString("url")?.let {
                        _stageList.add(it)
                    }
                }
            }
            .addOnFailureListener { error ->
                Log.d(TAG, "fetchAllStage: $error")
            }
    }
}
