/*
 * Holds the list of puzzle difficulty levels, the chosen level and the user's current score for a
 * difficulty screen. Construction fills the list and posts its first entry as the selection, then
 * reads the score once through the fetch use case. Later selections arrive through
 * updateDifficulty, and observers see every change through the read-only LiveData views.
 */
package org.dorralin.brainpuzzle.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import org.dorralin.brainpuzzle.data.DifficultyData
import org.dorralin.brainpuzzle.usecase.FetchCurrentScoreUseCase

class DifficultyViewModel(
    private val fetchCurrentScoreUseCase: FetchCurrentScoreUseCase
) : ViewModel() {
    private val _difficultyList : SnapshotStateList<DifficultyData> = mutableStateListOf()
    val difficultyList : SnapshotStateList<DifficultyData> get() = _difficultyList
    /**
     * Starts at DifficultyData(25,10); the init block's postValue of the first list entry is
     * delivered later on the main thread.
     */
    private val _selectedDifficulty : MutableLiveData<DifficultyData> = MutableLiveData(DifficultyData(25,10))
    val selectedDifficulty : LiveData<DifficultyData> = _selectedDifficulty
    private val _userScore : MutableLiveData<Int> = MutableLiveData(0)
    val userScore : LiveData<Int> = _userScore
    init {
        fetchDifficultList()
        fetchUserScore()
    }

    private fun fetchUserScore() {
        _userScore.postValue(fetchCurrentScoreUseCase.invoke())
    }

    private fun fetchDifficultList(){
        // Seven fixed levels are appended on each construction, so the first() call below always
        // finds an entry.
        _difficultyList.addAll(listOf(
            DifficultyData(25,10),
            DifficultyData(36,20),
            DifficultyData(64, 40),
            DifficultyData(100, 60),
            DifficultyData(144, 150),
            DifficultyData(225, 240),
            DifficultyData(400, 450)
        ))
        _selectedDifficulty.postValue(_difficultyList.first())
    }

    fun updateDifficulty(data: DifficultyData){
        _selectedDifficulty.postValue(data)
    }
}
