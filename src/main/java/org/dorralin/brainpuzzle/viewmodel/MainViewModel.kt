/*
 * Cuts a bitmap into a square grid of jigsaw pieces and posts them for display. After a ten-second
 * pause it starts each piece and runs an hh:mm:ss timer until every piece reports that it is in
 * place. imageSizeCalculation must run before createImagePuzzle, because cropping works in
 * source-bitmap pixels through blockSize while placement and display sizes scale by
 * windowImageSize. puzzleShapeList is the shape grid passed to generatePieceShape, and once it is
 * non-empty any later createImagePuzzle call returns at once.
 */
package org.dorralin.brainpuzzle.viewmodel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.Calendar

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.dorralin.brainpuzzle.data.CurveType
import org.dorralin.brainpuzzle.data.PieceShape
import org.dorralin.brainpuzzle.data.PuzzlePieceData
import org.dorralin.brainpuzzle.functional.generatePieceShape
import org.dorralin.brainpuzzle.ui.component.createPuzzlePath
import org.dorralin.brainpuzzle.ui.component.resizeShape
import org.dorralin.brainpuzzle.usecase.UpdateScoreUseCase

class MainViewModel(
    private val updateScoreUseCase: UpdateScoreUseCase
) : ViewModel() {
    var windowImageSize = 0
    /**
     * Pieces per side; the grid holds this count squared, which is 16 with the default.
     */
    var puzzlePieceCount = 4
    var imageSize = Offset(0f, 0f)
    var blockSize = Offset(0f, 0f)
    var windowSize = Offset(0f, 0f)
    var puzzleShapeList: MutableList<MutableList<PieceShape>> = mutableListOf()
    private val TAG = javaClass.simpleName
    private val _puzzleDisplayData = MutableLiveData<List<List<PuzzlePieceData>>>()
    val puzzleDisplayData: LiveData<List<List<PuzzlePieceData>>> = _puzzleDisplayData

    private val _stageClearData = MutableLiveData(false)
    val stageClearData: LiveData<Boolean> = _stageClearData

    private val _puzzleTimer = MutableLiveData("00:00:00")
    val puzzleTimer: LiveData<String> = _puzzleTimer


    fun imageSizeCalculation(
        src: Bitmap, imageSize: Int, windowSize: Offset
    ) {
        windowImageSize = imageSize
        blockSize = measureSizeOfBlock(Offset(src.width.toFloat(), src.height.toFloat())
            .also { this.imageSize = it })
        this.windowSize = windowSize
    }

    private fun measureSizeOfBlock(imageSize: Offset): Offset {
        // Taking the smaller side keeps blocks square and inside the image: an 800x600 bitmap with
        // 4 pieces per side gives min(200,150)=150.
        val size = (imageSize.x / puzzlePieceCount).coerceAtMost(imageSize.y / puzzlePieceCount)
        return Offset(size, size)
    }

    fun createImagePuzzle(bitmap: Bitmap) {
        // Shapes already present mean a puzzle was built, so returning here keeps pieces and the
        // delayed game start from being created twice.
        if (puzzleShapeList.isEmpty().not()) return
        puzzleShapeList.clear()
        val puzzleData: MutableList<List<PuzzlePieceData>> = mutableListOf()
        // The outer loop walks rows by indexY, so each piece gets (x, y) with x as the column,
        // filling the grid row by row, left to right.
        repeat(puzzlePieceCount) { indexY ->
            val row = mutableListOf<PuzzlePieceData>()
            repeat(puzzlePieceCount) { indexX ->
                row.add(
                    createPuzzlePiece(bitmap, indexX to indexY)
                )
            }
            puzzleData.add(row)
        }
        _puzzleDisplayData.postValue(puzzleData)
        // Pieces are shown first; only after ten seconds is each piece started and the timer
        // begun.
        viewModelScope.launch(Dispatchers.IO) {
            delay(10000)
            startPuzzleGame()
        }
    }


    private fun createPuzzlePiece(
        src: Bitmap, indexPosition: Pair<Int, Int>
    ): PuzzlePieceData {
        // generatePieceShape receives the shared grid, the (x, y) position and the count, in
        // row-by-row call order.
        val pieceShape = generatePieceShape(puzzleShapeList, indexPosition, puzzlePieceCount)
        val correctPuzzlePath = createPuzzlePath(pieceShape)
        val destinationPath = resizeShape(
            pieceSize = getPieceSizeForShape(pieceShape),
            shape = correctPuzzlePath
        )
        val displaySize = getDisplaySize(pieceShape)
        val croppingPoint = getCroppingPoint(indexPosition, pieceShape)
        // The path is scaled to the extended piece size in source pixels so that it lines up with
        // the cropped region before masking.
        val bitmap = getCroppedBitmap(src, croppingPoint, destinationPath, pieceShape)
        return PuzzlePieceData(
            image = bitmap,
            imagePosition = getImageStartPosition(indexPosition, pieceShape),
            startPosition = Offset(randFloat(windowSize.x - windowImageSize),
                windowSize.y - windowImageSize - 60
            ),
            displaySize =displaySize
        )
    }

    private fun randFloat(max: Float): Float {
        val min = 0
        return Random.nextFloat() * (max - min) + min
    }

    private fun getCroppingPoint(
        indexPosition: Pair<Int, Int>,
        pieceShape: PieceShape,
    ): Offset {
        // An outward top or left tab extends the piece by half a block, so the crop starts half a
        // block up or left; block 150 at (1,2) with TopOut gives (150, 225).
        var startX = indexPosition.first * blockSize.x
        val startY = indexPosition.second * blockSize.y
        var startTop = if (pieceShape.top == CurveType.TopOut) startY - (blockSize.y / 2)
        else {
            startY
        }

        startX = if (pieceShape.left == CurveType.LeftOut) startX - (blockSize.x / 2) else startX
        return Offset(startX, startTop)
    }

    private fun getImageStartPosition(
        indexPosition: Pair<Int, Int>,
        pieceShape: PieceShape,
    ): Offset {
        // Same shift as getCroppingPoint but in window pixels with integer halving:
        // windowImageSize 75 at (2,0) with LeftOut gives x = 150-37 = 113.
        var startX = indexPosition.first * windowImageSize
        val startY = indexPosition.second * windowImageSize
        var startTop =
            if (pieceShape.top == CurveType.TopOut) startY - (windowImageSize / 2) else startY
        startX = if (pieceShape.left == CurveType.LeftOut) startX - (windowImageSize / 2) else startX
        return Offset(startX.toFloat(), startTop.toFloat())
    }

    private fun getCroppedBitmap(
        src: Bitmap, startPosition: Offset, path: Path, pieceShape: PieceShape
    ): Bitmap {
        val (sizeX, sizeY) = getPieceSizeForShape(pieceShape)
        // When the extended piece would reach past the image edge, only a plain block is cropped.
        val cropWidth: Float = if (startPosition.x.toInt() + sizeX > src.width) blockSize.x else sizeX
        val cropHeight: Float = if (startPosition.y.toInt() + sizeY > src.height) {
            blockSize.y
        } else {
            sizeY
        }
        val croppedSource = Bitmap.createBitmap(
            src, startPosition.x.toInt(), startPosition.y.toInt(), cropWidth.toInt(), cropHeight.toInt()
        )
        val output = Bitmap.createBitmap(cropWidth.toInt(), cropHeight.toInt(), Bitmap.Config.ARGB_8888)
        // The path is drawn in opaque black, then SRC_IN keeps source pixels only where that mask
        // is opaque, so everything outside the piece outline stays transparent.
        Canvas(output).run {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.BLACK
            drawPath(path, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            drawBitmap(croppedSource, 0f, 0f, paint)
        }
        return output
    }

    private fun getPieceSizeForShape(pieceShape: PieceShape): Offset {
        var puzzleWidth = blockSize.x
        var puzzleHeight = blockSize.y
        // Each outward tab adds half a block on its side: a block of 100 with TopOut and RightOut
        // yields 150 x 150.
        if (pieceShape.top == CurveType.TopOut) puzzleHeight += blockSize.y / 2
        if (pieceShape.bottom == CurveType.BottomOut) puzzleHeight += blockSize.y / 2
        if (pieceShape.right == CurveType.RightOut) puzzleWidth += blockSize.x / 2
        if (pieceShape.left == CurveType.LeftOut) puzzleWidth += blockSize.x / 2
        return Offset(puzzleWidth, puzzleHeight)
    }


    private fun getDisplaySize(pieceShape: PieceShape): Pair<Int, Int> {
        var puzzleWidth = windowImageSize
        var puzzleHeight = windowImageSize
        // Mirrors getPieceSizeForShape in window pixels, but integer halving drops half a pixel
        // per tab when windowImageSize is odd.
        if (pieceShape.top == CurveType.TopOut) puzzleHeight += windowImageSize / 2
        if (pieceShape.bottom == CurveType.BottomOut) puzzleHeight += windowImageSize / 2
        if (pieceShape.right == CurveType.RightOut) puzzleWidth += windowImageSize / 2
        if (pieceShape.left == CurveType.LeftOut) puzzleWidth += windowImageSize / 2
        return puzzleWidth to puzzleHeight
    }


    private fun startPuzzleGame() {
        // value is read from the IO coroutine; orEmpty turns a grid that is not yet delivered into
        // a no-op.
        _puzzleDisplayData.value.orEmpty().forEach { puzzlePieceData->
            puzzlePieceData.forEach {
                it.startPuzzleGame()
            }
        }
        startTimer()
    }

    private fun startTimer() {
        // Elapsed time is taken from this fixed start on each tick instead of counting ticks, so
        // delays in the loop do not accumulate.
        val startTime = Calendar.getInstance().timeInMillis
        viewModelScope.launch(Dispatchers.IO) {
            // The loop ends only once stage clear has been delivered as true, checked after each
            // one-second tick.
            while (stageClearData.value!!.not()){
                delay(1000)
                val currentTime = Calendar.getInstance().timeInMillis
                _puzzleTimer.postValue(
                    calculateDisplayTime(currentTime-startTime)
                )
            }
        }
    }

    /**
     * Hours wrap at 24: 3,725,000 ms gives 3725 s and 62 min, shown as 01:02:05.
     */
    private fun calculateDisplayTime(timeInMilliSeconds:Long):String{
        val seconds = timeInMilliSeconds/1000
        val minutes = seconds/60
        val hours = (minutes/60)%24
        val modSeconds = seconds%60
        val modMin = minutes%60
        return "${formatTime(hours)}:${formatTime(modMin)}:${formatTime(modSeconds)}"
    }

    private fun formatTime(value : Long): String {
        return String.format("%02d",value)
    }

    /**
     * Posts true only when every piece reports in place, which also ends the timer loop; it never
     * posts false.
     */
    fun checkForStageClear() {
        // Every piece is checked; no short-circuit on the first misplaced one
        var allPiecesOnPlace = true
        _puzzleDisplayData.value.orEmpty().forEach { row ->
            row.forEach { puzzle ->
                if (!puzzle.checkPieceOnPlace()) allPiecesOnPlace = false
            }
        }
        if(allPiecesOnPlace) _stageClearData.postValue(allPiecesOnPlace)
    }

    fun updateUserScore(point: Int) {
        // Passes the points straight to the use case with no check on the value.
        updateScoreUseCase.invoke(point)
    }
}
