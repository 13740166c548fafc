/*
 * Collects categorized accident photos into the shared report's photo model and lists them. A
 * photo comes either from the camera preview contract or from a picked image decoded to a Bitmap.
 * Either path ends in a category dialog, and only a confirmed, non-empty category adds the photo
 * and refreshes the list. The screen records its number so an interrupted report can resume here.
 * Next moves on to the additional-info step.
 */
package com.dormerex.impact_sensor.ui.activity.reportInformation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.model.PhotoModel
import com.dormerex.impact_sensor.databinding.ActivityAccidentPhotosBinding
import com.dormerex.impact_sensor.databinding.SnackbarCameraBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.reportInformation.adapter.AccidentRecyclerAdapter
import com.dormerex.impact_sensor.ui.dialog.adapter.CategoryRecyclerAdapter
import com.dormerex.impact_sensor.utils.Constants
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Photos of the accident: each one, taken with the camera or picked from the library, gets a
 * category and joins the report.
 */
class AccidentPhotosActivity : BaseActivity() {

    private lateinit var binding: ActivityAccidentPhotosBinding
    private lateinit var photosAdapter: AccidentRecyclerAdapter

    /**
     * Registered as property initializers, so registration happens before the activity starts, as
     * the result API requires; a cancelled capture yields null and adds nothing.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) chooseCategory(bitmap)
    }

    /**
     * A null Uri (nothing picked), a stream that cannot be opened, or data BitmapFactory cannot
     * decode all end as null and add nothing.
     */
    private val pickPicture = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        val bitmap = uri?.let { contentResolver.openInputStream(it)?.use { stream -> BitmapFactory.decodeStream(stream) } }
        if (bitmap != null) chooseCategory(bitmap)
    }

    override fun getLayoutResource(): View {
        binding = ActivityAccidentPhotosBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun hasToolbar(): Boolean = true

    override fun getToolbar(): ToolbarBinding = binding.toolbar

    override fun getBackArrowActive(): Boolean = true

    override fun getLogoutActive(): Boolean = false

    override fun init() {
        // Storing the screen number lets the start screen resume an incomplete report on this
        // step.
        setScreenNumber(Constants.ACCIDENT_PHOTOS_SCREEN)
        setStepBar(Constants.STEP_BAR_PHOTOS, binding.stepbar)
        photosAdapter = AccidentRecyclerAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = photosAdapter
        binding.addPhotoBtn.setOnClickListener { showPhotoSources() }
        binding.nextBtn.setOnClickListener {
            moveToActivityAndSetupUpload(AdditionalInfoActivity())
        }
    }

    override fun loadSavedData() {
        // Runs after init has created the adapter; the whole list is redrawn rather than single
        // items.
        photosAdapter.checkPlaceHolder()
        photosAdapter.notifyDataSetChanged()
    }

    private fun showPhotoSources() {
        val sheet = BottomSheetDialog(this)
        val sheetBinding = SnackbarCameraBinding.inflate(layoutInflater)
        sheet.setContentView(sheetBinding.root)
        sheetBinding.cameraBtn.setOnClickListener {
            // Each choice dismisses the sheet before launching, so it is not left open behind the
            // camera or picker.
            sheet.dismiss()
            takePicture.launch(null)
        }
        sheetBinding.libraryBtn.setOnClickListener {
            sheet.dismiss()
            // The MIME filter limits the picker to images.
            pickPicture.launch("image/*")
        }
        sheetBinding.cancelBtn.setOnClickListener { sheet.dismiss() }
        sheet.show()
    }

    private fun chooseCategory(photo: Bitmap) {
        val categoryAdapter = CategoryRecyclerAdapter(this)
        categoryAdapter.initList()
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = categoryAdapter
        AlertDialog.Builder(this)
            .setTitle(R.string.photo_category_title)
            .setView(list)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                val category = categoryAdapter.getCategoryName()
                // A blank category name means no category was picked, so the photo is dropped; the
                // index is the name's position in the adapter's categories, or -1 if it is absent.
                if (category.isNotEmpty()) addPhoto(photo, category, categoryAdapter.categories.indexOf(category))
            }
            .show()
    }

    private fun addPhoto(photo: Bitmap, category: String, categoryIndex: Int) {
        val photos = App.report.accidentPhotosModel
        // The new photo's number is one past the current count: with two photos stored, the new
        // one gets number 3.
        photos.addPhotoModel(PhotoModel(photo, category, photos.photoCount + 1, categoryIndex))
        photosAdapter.initWithElements()
    }
}
