/*
 * Lets the user rotate a picture and crop it to a square the width of the screen, then hands the
 * result to listeners over EventBus. The flow is onCreate, then initView, then refresh, which
 * loads the image on a worker thread, keeps its pixels in a JniBitmapHolder and applies the EXIF
 * turn through rotate. rotate changes the held pixels off the main thread and shows a fresh bitmap
 * in touch_pinch_image_view. On confirm, the view is captured, cropped at topOffset and posted as
 * ChoosePhotoDoneEvent. Back posts ChoosePhotoCancelEvent instead.
 */
package com.telbenex.main.photo

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import com.jni.bitmap_operations32.JniBitmapHolder
import com.telbenex.main.R
import com.telbenex.main.common.util.ScreenUtils
import com.telbenex.main.common.util.Worker
import com.telbenex.main.common.views.CommonHeaderClickListener
import com.telbenex.main.util.Constants

import kotlinx.android.synthetic.main.activity_clip_photo.*

import org.greenrobot.eventbus.EventBus

import uikit.common.util.media.ImageUtil

class ClipPhotoActivity : FragmentActivity() {

    /**
     * The bitmap now shown in the view; it is recycled when replaced and in onDestroy.
     */
    private var currentBitmap: Bitmap? = null
    /**
     * Holds the working pixels between the load and each rotation, and is the source for every
     * redisplay.
     */
    private var jniBitmapHolder: JniBitmapHolder? = null
    private var screenWidth: Int = 0
    /**
     * Height of the mask above the crop square, shared by the view's mask and the crop.
     */
    private var topOffset: Int = 0
    lateinit var uri: String

    private var type: String = Constants.AVATAR


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_clip_photo)
        // Without the URI extra, initView never runs and no image is loaded.
        if (intent.hasExtra(Constants.URI)) {
            uri = intent.getStringExtra(Constants.URI)
            type = intent.getStringExtra(Constants.TYPE)
            initView()
        }
    }


    private fun initView() {
        jniBitmapHolder = JniBitmapHolder()
        screenWidth = ScreenUtils.getScreenWidthPx(this)

        topOffset = getTopMaskHeight()

        initHeaderView()

        refresh()

        btn_rotate.setOnClickListener({
            // -90 maps to a clockwise quarter turn in rotate.
            rotate(-90)
        })

    }


    /**
     * 计算头像剪裁中间正方形的顶部高度
     */
    private fun getTopMaskHeight(): Int {
        var screenHeightPx = ScreenUtils.getScreenHeightPx(this)
        // For example, with a 1920px screen height, a 1080px width and 98dp coming to 294px: (840
        // - 294) / 2 = 273.
        return (Math.abs(screenHeightPx - screenWidth) - ScreenUtils.dp2px(this, 98.0f)) / 2
    }


    private fun initHeaderView() {
        header.setClickListener(object : CommonHeaderClickListener{
            override fun onLeftIconClickListener(view: View) {
                onBackPressed()
            }

            override fun onRightIconClickListener(view: View) {
                onConfirmBtnClick()
            }
        })
    }


    /**
     * 提交按钮点击，获取裁减后的图片
     */
    private fun onConfirmBtnClick() {
        setSubmitButtonEnable(false)
        // A new local holder, separate from the field, so the crop leaves the rotatable pixels
        // alone.
        var jniBitmapHolder = JniBitmapHolder()

        var currentBitmap = ImageUtil.getBitmapFromView(touch_pinch_image_view)
        // Keeps the full width and the rows from topOffset to topOffset + screenWidth, which gives
        // a square matching the mask.
        jniBitmapHolder.storeBitmap(currentBitmap).cropBitmap(0, topOffset, ScreenUtils.getScreenWidthPx(this), screenWidth + topOffset)
        System.gc()
        currentBitmap.recycle()

        Worker.postWorker {
            // The cropped bitmap is taken on the worker thread; the event is then posted on the
            // main thread just before the activity finishes.
            val newBitmap = jniBitmapHolder.bitmapAndFree

            var postEvent = ChoosePhotoDoneEvent(newBitmap, "",type)

            Worker.postMain {
                setSubmitButtonEnable(true)
                EventBus.getDefault().post(postEvent)
                finish()
            }
        }
    }

    private fun setSubmitButtonEnable(value: Boolean) {
        btn_rotate.isEnabled = value
    }


    /**
     * 刷新TouchImageView
     */
    private fun refresh() {
        setSubmitButtonEnable(false)

        Worker.postWorker {
            try {
                val reqWidth = ScreenUtils.getScreenWidthPx(this)
                // The image is requested at screen width for both limits.
                val tmpBitmap = ImageUtil.getBitmapFromPath(ImageUtil.getPathFromUrl(this, Uri.parse(uri)), reqWidth, reqWidth)
                if (tmpBitmap == null) {
                    Worker.postMain { Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show() }
                    return@postWorker
                }
                // The pixels are stored in the holder, so the decoded bitmap can be recycled at
                // once.
                jniBitmapHolder?.storeBitmap(tmpBitmap)

                tmpBitmap.recycle()

                try {
                    val rotateDegree = ImageUtil.getOrientationDegree(this, Uri.parse(uri))
                    // The EXIF angle is negated; rotate() turns pixels for -90, 90, 180, -180 and
                    // -270, and any other value redisplays the stored image unchanged.
                    rotate(rotateDegree * -1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                Worker.postMain { setSubmitButtonEnable(true) }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * 旋转图片
     */
    private fun rotate(degree: Int) {
        // This fetched bitmap only checks that the holder has pixels and is recycled right away;
        // with no holder or no pixels, nothing happens.
        val tmpBitmap = jniBitmapHolder?.getBitmap() ?: return
        tmpBitmap.recycle()

        btn_rotate.isEnabled = false

        Worker.postWorker {
            if (degree == -90) {
                jniBitmapHolder?.rotateBitmapCw90()
            } else if (degree == 180 || degree == -180) {
                jniBitmapHolder?.rotateBitmap180()
            } else if (degree == 90 || degree == -270) {
                jniBitmapHolder?.rotateBitmapCcw90()
            }

            Worker.postMain {
                // A new bitmap is read back after the turn and becomes the displayed one.
                val bitmap = jniBitmapHolder?.getBitmap()

                if (bitmap == null) {
                    Toast.makeText(this, "图片加载失败", Toast.LENGTH_LONG).show()
                    return@postMain
                }

                // The old displayed bitmap is freed before the reference is replaced.
                if (currentBitmap != null && !currentBitmap!!.isRecycled()) {
                    currentBitmap!!.recycle()
                }

                currentBitmap = bitmap
                // The scale resets so that each rotated image starts unzoomed under the same mask.
                touch_pinch_image_view.setScale(1.0f)
                touch_pinch_image_view.setTopMaskHeight(topOffset)
                touch_pinch_image_view.setImageBitmap(currentBitmap)
                touch_pinch_image_view.requestLayout()
                btn_rotate.isEnabled = true
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (currentBitmap != null && !currentBitmap!!.isRecycled()) {
                currentBitmap?.recycle()
                currentBitmap = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ImageUtil.recycleImageView(touch_pinch_image_view)
    }

    override fun onBackPressed() {
        EventBus.getDefault().post(ChoosePhotoCancelEvent())
        finish()
    }

}
