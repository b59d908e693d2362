/*
 * Builds and pins a single home-screen shortcut that opens ShortcutActivityActivity for one
 * church, using the church's logo as the icon. createShortcut and updateShortcut each load
 * church.logoURL with Glide as a bitmap sized to the adaptive-icon safe zone. When the bitmap
 * arrives, buildIntent and createShortcutInfo turn it into a ShortcutInfo under the fixed ID,
 * which is then either offered for pinning or used to update the existing shortcut.
 * resizeBitmapAveragePerSideBorder centers the logo on the full adaptive-icon canvas and fills the
 * margin from the logo's edge colors. updateOrCreateShortcut picks a path based on whether the app
 * already has any pinned shortcut, and the shared shortcutTargets set keeps each Glide target
 * referenced while its load is pending.
 */
package com.vallenor.util

import android.annotation.TargetApi
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.AsyncTask
import android.os.Build

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.vallenor.ShortcutActivityActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper

import timber.log.Timber

/**
 * Marks the whole object as API 26 code for lint; the runtime SDK checks inside the methods still
 * decide which calls are made.
 */
@TargetApi(Build.VERSION_CODES.O)
object ShortcutUtil {
  /**
   * When true, the start and end of bitmap processing are logged as warnings through Timber.
   */
  private const val DEBUG = false
  /**
   * Every ShortcutInfo built here uses this one ID, so updateShortcuts replaces the same shortcut
   * rather than adding a new one.
   */
  private const val SHORTCUT_ID = "churchShortcut"

  //size in dips
  private const val ICON_SIZE_DP = 108
  /**
   * The adaptive-icon canvas is 108 dp and its safe zone is 66 dp, so the logo is fitted into the
   * safe zone and the remaining 21 dp on each side becomes the painted border.
   */
  private const val SAFE_SIZE_DP = 2 * 33

  // holds a ref to each pending image load until it has finished or failed
  private val shortcutTargets = HashSet<Target<Bitmap>>()

  /**
   * Adds the alpha, red, green and blue of c to slots 0 to 3 of comps in place and returns the
   * same array; three summed pixels reach at most 765 per slot.
   */
  private fun addComps(c: Int, comps: IntArray): IntArray {
    comps[0] += Color.alpha(c)
    comps[1] += Color.red(c)
    comps[2] += Color.green(c)
    comps[3] += Color.blue(c)
    return comps
  }

  /**
   * The extra carries the church id, so the activity that the shortcut launches knows which church
   * to open.
   */
  internal fun buildIntent(application: LibApplication, church: Church): Intent =
      Intent(Intent.ACTION_MAIN, null, application, ShortcutActivityActivity::class.java).apply {
        this.putExtra("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID", church.id)
      }

  /**
   * Throws if the church has no name, because both labels use name!!.
   */
  internal fun createShortcutInfo(
      application: LibApplication,
      church: Church,
      shortcutIntent: Intent,
      icon: Bitmap
  ): ShortcutInfo {
    //use an adaptive icon where supported
    var adaptiveIcon: Icon
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // On API 26 and later, the logo is first padded out to the full adaptive-icon size so the
      // launcher's mask crops only the generated border.
      adaptiveIcon = Icon.createWithAdaptiveBitmap(resizeBitmapAveragePerSideBorder(icon))
    } else {
      adaptiveIcon = Icon.createWithBitmap(icon)
    }

    // The same church name serves as both the long and the short label.
    return ShortcutInfo.Builder(application, SHORTCUT_ID)
        .setIcon(adaptiveIcon)
        .setLongLabel(church.name!!)
        .setShortLabel(church.name!!)
        .setIntent(shortcutIntent)
        .build()
  }

  /** Scales a bitmap into the safe zone of the adaptive icon frame and fills the border with its edge colors. */
  private fun resizeBitmapAveragePerSideBorder(origBitmap: Bitmap): Bitmap {
    if (DEBUG) Timber.w("begin bitmap processing...")
    // Both sizes are truncated to whole pixels before use, so the offsets below are integer pixel
    // positions.
    val iconDims = ThemeHelper.dipToPixels(ICON_SIZE_DP.toFloat()).toInt().toFloat()
    val imgDims = ThemeHelper.dipToPixels(SAFE_SIZE_DP.toFloat()).toInt().toFloat()
    val origWidth = origBitmap.width
    val origHeight = origBitmap.height
    val scaleX = imgDims / origWidth
    val scaleY = imgDims / origHeight
    // Takes the smaller scale so the longer side exactly fills imgDims, e.g. with iconDims 216 and
    // imgDims 132, a 256×128 logo gets scaleX 0.515625, scaleY 1.03125 and scale 0.515625, which
    // gives 132×66 and offsets xOff 42, yOff 75.
    var scale = scaleX
    if (scaleY < scaleX) {
      scale = scaleY
    }
    val newWidth = (origWidth * scale).toInt()
    val newHeight = (origHeight * scale).toInt()
    val scaledBitmap = Bitmap.createScaledBitmap(origBitmap, newWidth, newHeight, true)
    val xOff = (iconDims - newWidth).toInt() / 2
    val yOff = (iconDims - newHeight).toInt() / 2
    val resizedBitmap =
        Bitmap.createBitmap(iconDims.toInt(), iconDims.toInt(), Bitmap.Config.ARGB_8888, true)
    // Any pixel that no border step paints stays white, and translucent edge colors blend over
    // this white.
    resizedBitmap.eraseColor(Color.WHITE)
    val canvas = Canvas(resizedBitmap)
    val labelPaint = Paint()
    val comps = intArrayOf(0, 0, 0, 0)

    // A corner whose original pixel is not fully opaque keeps that pixel's color and alpha; a
    // fully opaque corner takes the scaled bitmap's corner pixel instead.
    var middleColor = origBitmap.getPixel(0, 0)
    if (Color.alpha(middleColor) == 255) middleColor = scaledBitmap.getPixel(0, 0)
    //set the paint alpha explicitly from the pixel color
    labelPaint.color = middleColor
    labelPaint.alpha = Color.alpha(middleColor)
    //top left
    canvas.drawRect(0f, 0f, xOff.toFloat(), yOff.toFloat(), labelPaint)
    //top side
    for (x in 1 until newWidth - 1) {
      middleColor =
          origBitmap.getPixel(
              Math.min((x * scaleX).toInt(), origWidth - 1),
              Math.min((0 * scaleY).toInt(), origHeight - 1))
      // For an opaque edge, the column is averaged over the first three rows of the scaled bitmap,
      // e.g. reds 90, 120 and 150 sum to 360 and become 120.
      if (Color.alpha(middleColor) == 255) {
        // comps is reused across iterations and addComps only adds, so each slot is reset before
        // every new average.
        comps[0] = 0
        comps[1] = 0
        comps[2] = 0
        comps[3] = 0
        addComps(scaledBitmap.getPixel(x, 0), comps)
        addComps(scaledBitmap.getPixel(x, 1), comps)
        addComps(scaledBitmap.getPixel(x, 2), comps)
        middleColor = Color.argb(comps[0] / 3, comps[1] / 3, comps[2] / 3, comps[3] / 3)
      }
      labelPaint.color = middleColor
      labelPaint.alpha = Color.alpha(middleColor)
      // Draws a vertical line in this column from the top of the canvas down to where the logo
      // starts.
      canvas.drawLine(xOff + x.toFloat(), 0f, xOff + x.toFloat(), yOff.toFloat(), labelPaint)
    }
    //top right
    middleColor = origBitmap.getPixel(origWidth - 1, 0)
    // Mirrors the top-left corner rule, using the last column of the top row.
    if (Color.alpha(middleColor) == 255) middleColor = scaledBitmap.getPixel(newWidth - 1, 0)
    labelPaint.color = middleColor
    labelPaint.alpha = Color.alpha(middleColor)
    canvas.drawRect(
        (origWidth + xOff).toFloat(),
        0f,
        iconDims - 1,
        yOff.toFloat(),
        labelPaint
    )
    //right side
    for (y in 1 until newHeight - 1) {
      // Each row samples the original's last column, mapping y through scaleY and clamping it to
      // the last row.
      middleColor =
          origBitmap.getPixel(
              Math.min((origWidth - 1), origWidth - 1),
              Math.min((y * scaleY).toInt(), origHeight - 1)
          )
      if (Color.alpha(middleColor) == 255) {
        comps[0] = 0
        comps[1] = 0
        comps[2] = 0
        comps[3] = 0
        // Averages the three rightmost columns of this scaled row, which needs newWidth of at
        // least 3.
        addComps(scaledBitmap.getPixel(newWidth - 3, y), comps)
        addComps(scaledBitmap.getPixel(newWidth - 2, y), comps)
        addComps(scaledBitmap.getPixel(newWidth - 1, y), comps)
        middleColor = Color.argb(comps[0] / 3, comps[1] / 3, comps[2] / 3, comps[3] / 3)
      }
      labelPaint.color = middleColor
      labelPaint.alpha = Color.alpha(middleColor)
      // Draws a horizontal line from the logo's right edge to the canvas edge at the matching row.
      canvas.drawLine(
          (xOff + newWidth).toFloat(),
          yOff + y.toFloat(),
          iconDims - 1,
          yOff + y.toFloat(),
          labelPaint
      )
    }
    //bottom right
    middleColor =
        origBitmap.getPixel(
            Math.min((origWidth - 1), origWidth - 1),
            Math.min((origHeight - 1), origHeight - 1)
        )
    // An opaque bottom-right corner takes the scaled bitmap's last pixel; otherwise the original
    // pixel is used as it is.
    if (Color.alpha(middleColor) == 255) {
      middleColor = scaledBitmap.getPixel(newWidth - 1, newHeight - 1)
    }
    labelPaint.color = middleColor
    labelPaint.alpha = Color.alpha(middleColor)
    canvas.drawRect(
        (xOff + newWidth).toFloat(),
        (yOff + newHeight).toFloat(),
        iconDims - 1,
        iconDims - 1,
        labelPaint
    )
    //bottom side
    for (x in 1 until newWidth - 1) {
      middleColor =
          origBitmap.getPixel(
              Math.min((x * scaleX).toInt(), origWidth - 1),
              Math.min((origHeight - 1), origHeight - 1)
          )
      // Averages the three bottom rows of the scaled bitmap in this column when the original edge
      // pixel is opaque.
      if (Color.alpha(middleColor) == 255) {
        comps[0] = 0
        comps[1] = 0
        comps[2] = 0
        comps[3] = 0
        addComps(scaledBitmap.getPixel(x, newHeight - 3), comps)
        addComps(scaledBitmap.getPixel(x, newHeight - 2), comps)
        addComps(scaledBitmap.getPixel(x, newHeight - 1), comps)
        middleColor = Color.argb(comps[0] / 3, comps[1] / 3, comps[2] / 3, comps[3] / 3)
      }
      labelPaint.color = middleColor
      labelPaint.alpha = Color.alpha(middleColor)
      canvas.drawLine(
          xOff + x.toFloat(),
          (yOff + newHeight).toFloat(),
          xOff + x.toFloat(),
          iconDims - 1,
          labelPaint
      )
    }
    //bottom left
    middleColor = origBitmap.getPixel(0, origHeight - 1)
    // Same corner rule for the bottom-left, using the first column of the last row.
    if (Color.alpha(middleColor) == 255) {
      middleColor = scaledBitmap.getPixel(0, newHeight - 1)
    }
    labelPaint.color = middleColor
    labelPaint.alpha = Color.alpha(middleColor)
    canvas.drawRect(0f, (yOff + newHeight).toFloat(), xOff.toFloat(), iconDims - 1, labelPaint)
    //left side
    for (y in 1 until newHeight - 1) {
      middleColor =
          origBitmap.getPixel(
              Math.min((0 * scaleX).toInt(), origWidth - 1),
              Math.min((y * scaleY).toInt(), origHeight - 1)
          )
      if (Color.alpha(middleColor) == 255) {
        comps[0] = 0
        comps[1] = 0
        comps[2] = 0
        comps[3] = 0
        // Averages the three leftmost scaled columns of this row before filling the left margin.
        addComps(scaledBitmap.getPixel(0, y), comps)
        addComps(scaledBitmap.getPixel(1, y), comps)
        addComps(scaledBitmap.getPixel(2, y), comps)
        middleColor = Color.argb(comps[0] / 3, comps[1] / 3, comps[2] / 3, comps[3] / 3)
      }
      labelPaint.color = middleColor
      labelPaint.alpha = Color.alpha(middleColor)
      canvas.drawLine(0f, yOff + y.toFloat(), xOff.toFloat(), yOff + y.toFloat(), labelPaint)
    }
    //draw center
    canvas.drawBitmap(scaledBitmap, xOff.toFloat(), yOff.toFloat(), null)
    if (DEBUG) Timber.w("done with bitmap processing")
    return resizedBitmap
  }

  fun createShortcut(
      application: LibApplication,
      church: Church,
      resultSender: IntentSender?
  ) {
    // Glide's fitCenter into this square target delivers a logo no larger than the safe-zone size
    // in either dimension.
    val imgSize = ThemeHelper.dipToPixels(SAFE_SIZE_DP.toFloat()).toInt()
    val target: Target<Bitmap> =
        object : CustomTarget<Bitmap>(imgSize, imgSize) {
          // The target keeps no reference to the bitmap, so there is nothing to release here.
          override fun onLoadCleared(placeholder: Drawable?) {
            // do nothing
          }

          override fun onResourceReady(
              resource: Bitmap,
              transition: Transition<in Bitmap>?
          ) {
            //execute async
            shortcutTargets.remove(this)
            val sm =
                application.getSystemService(ShortcutManager::class.java)
            // This callback runs once the logo is loaded, and it builds the ShortcutInfo before
            // handing the pin request to a background thread.
            val shortcutIntent = buildIntent(application, church)
            val shortcutInfo = createShortcutInfo(application, church, shortcutIntent, resource)
            AsyncTask.execute {
              try {
                // resultSender may be null; any exception from the request is only logged, so the
                // user gets no feedback on failure.
                sm.requestPinShortcut(shortcutInfo, resultSender)
              } catch (e: Exception) {
                Timber.w(e)
              }
            }
          }

          override fun onLoadFailed(errorDrawable: Drawable?) {
            // A failed load only drops the target from the set; no shortcut is requested.
            super.onLoadFailed(errorDrawable)
            shortcutTargets.remove(this)
          }
        }
    // The target is added before the load starts, so it stays referenced until one of its
    // callbacks removes it.
    shortcutTargets.add(target)
    Glide.with(application)
        .asBitmap()
        .load(church.logoURL)
        .fitCenter()
        .into(target)
  }

  fun updateOrCreateShortcut(
      application: LibApplication,
      church: Church,
      resultSender: IntentSender?
  ): Boolean {
    // Returns true only when a pin request was started; the update path and unsupported devices
    // both return false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val sm =
          application.getSystemService(ShortcutManager::class.java)
      if (sm.isRequestPinShortcutSupported) {
        //check for existing
        val pinnedShortcuts: List<ShortcutInfo> = sm.pinnedShortcuts
        // Any pinned shortcut of this app, whatever its ID, sends the call to the update path
        // instead of a new pin request.
        if (pinnedShortcuts.isEmpty()) {
          createShortcut(application, church, resultSender)
          return true
        } else {
          updateShortcut(application, church, resultSender)
        }
      }
    }
    return false
  }

  fun updateShortcut(
      application: LibApplication,
      church: Church,
      resultSender: IntentSender?
  ) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Loads the logo at the same size and through the same icon path as createShortcut, so the
      // updated icon matches a newly pinned one.
      val imgSize = ThemeHelper.dipToPixels(SAFE_SIZE_DP.toFloat()).toInt()

      val target: Target<Bitmap> =
          object : CustomTarget<Bitmap>(imgSize, imgSize) {
            override fun onLoadCleared(placeholder: Drawable?) {
              // do nothing
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
              shortcutTargets.remove(this)
              val sm =
                  application.getSystemService(ShortcutManager::class.java)
              val shortcutIntent = buildIntent(application, church)
              val shortcutInfo =
                  createShortcutInfo(
                      application,
                      church,
                      shortcutIntent,
                      resource
                  )
              val list = ArrayList<ShortcutInfo>()
              list.add(shortcutInfo)
              // This runs directly in Glide's callback, without the try/catch used on the create
              // path, so exceptions are not caught here.
              sm.updateShortcuts(list)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
              super.onLoadFailed(errorDrawable)
              // On failure the existing shortcut is left unchanged.
              shortcutTargets.remove(this)
            }
          }
      shortcutTargets.add(target)
      Glide.with(application)
          .asBitmap()
          .load(church.logoURL)
          .fitCenter()
          .into(target)
    }
  }
}
