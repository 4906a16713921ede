/*
 * Runs a profile editing screen that holds the user's nickname, birthday, profession, hometown,
 * residence, description, avatar and a horizontal picture list, all taken from the UserInfo extra.
 * Picker, sub-screen and photo results change only the in-memory userInfo, the adapter list and
 * avatarBitmap. Nothing reaches the server until the header's right icon calls saveProfile. Saving
 * runs as a chain: avatar upload, then photo upload, then the basic info update, and each step
 * starts the next only after a 200 reply with data. Clipped photos come back as EventBus events,
 * so the activity registers in initViews and unregisters in onDestroy.
 */
package com.telbenex.main.setting.activities

import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog
import cn.pedant.SweetAlert.SweetProgressDialog

import com.baoyz.actionsheet.ActionSheet
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.common.models.UpdateUserInfo
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.util.BaseInfoProvider
import com.telbenex.main.common.util.DialogFactory
import com.telbenex.main.common.util.ScreenUtils
import com.telbenex.main.common.util.SpaceItemDecoration
import com.telbenex.main.common.views.CommonHeaderClickListener
import com.telbenex.main.common.widget.BasicPopupWindow
import com.telbenex.main.dtos.Picture
import com.telbenex.main.dtos.UserInfo
import com.telbenex.main.login.LoginService
import com.telbenex.main.photo.ChoosePhotoDoneEvent
import com.telbenex.main.photo.ClipPhotoActivity
import com.telbenex.main.setting.adapters.PictureAdapter
import com.telbenex.main.setting.listeners.UpdatePictureListener
import com.telbenex.main.setting.services.SettingService
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_edit_setting.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EditSettingActivity : BaseActivity(), UpdatePictureListener, ActionSheet.ActionSheetListener {

    /**
     * The working copy of the profile: pickers and activity results write into it, and
     * uploadBasicInfo reads from it.
     */
    var userInfo: UserInfo? = null
    private var mPictureAdapter: PictureAdapter? = null
    /**
     * Request codes used with startActivityForResult; the when in onActivityResult takes the first
     * branch that matches, so these must not clash with ACT_PHOTO_AVATAR or ACT_PHOTO_GALLERY.
     */
    val CHANGE_NAME_CODE = 1
    val CHANGE_DESCRIPTION_CODE = 2
    val CHANGE_TAGS_CODE = 3
    /**
     * Set only by onEvent for an AVATAR event; while it is non-null, saveProfile starts the chain
     * with uploadAvatar.
     */
    private var avatarBitmap: Bitmap? = null
    var mTimePickView: TimePickerView? = null
    var mHomeTownPickView: OptionsPickerView<String>? = null
    var mProfessionView: OptionsPickerView<String>? = null
    var pDialog: SweetProgressDialog? = null

    var mPictureAction: PictureAction = PictureAction.ADD

    enum class PictureAction {
        ADD,
        REMOVE,
        REPLACE
    }

    var mUpdatePicture: Picture? = null

    /**
     * The registration check matters because greenrobot EventBus throws if the same subscriber
     * registers twice.
     */
    override fun initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The USER_INFO extra is a precondition: casting a missing extra to the non-null UserInfo
        // type throws.
        userInfo = intent.getSerializableExtra(Constants.USER_INFO) as UserInfo
        mPictureAdapter = PictureAdapter()
        // The head item and the server pictures are added only when picList is non-null. For
        // example, 3 server pictures give a list of 4 with the empty head at index 0.
        if (userInfo?.picList != null) {
            mPictureAdapter!!.list.clear()
            addPicHead()
            mPictureAdapter!!.list.addAll(userInfo!!.picList!!)
        }
        image_list.adapter = mPictureAdapter
        image_list.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        image_list.addItemDecoration(SpaceItemDecoration(10))
        mPictureAdapter?.setUpdatePictureListener(this)
        refreshPictureList()
        refresh()
    }

    /**
     * Puts an empty Picture at position 0, ahead of the real pictures.
     */
    private fun addPicHead() {
        mPictureAdapter!!.list.add(Picture())
    }

    /**
     * Copies the current userInfo values onto the tabs. The avatar is loaded circle-cropped with
     * Glide only when its URL is non-empty. Click listeners are attached after that.
     */
    private fun refresh() {
        name_tab.setTabContent(userInfo?.nickname)
        birth_day_tab.setTabContent(userInfo?.personalInfo?.birthday)
        profession_tab.setTabContent(userInfo?.personalInfo?.job)
        hometown_tab.setTabContent(userInfo?.personalInfo?.hometown)
        residence_tab.setTabContent(userInfo?.personalInfo?.haunt)
        description_tab.setTabContent(userInfo?.personalInfo?.introduction)

        val url = userInfo?.avatar?.image
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(this).load(url).circleCrop().into(avatar)
        }
        initViewListener()
    }

    private fun initViewListener() {
        avatar_layout.setOnClickListener { getPictureFromGallery() }
        // The nickname goes out under the key "name", and onActivityResult reads the new value
        // back under the same key.
        name_tab.setOnClickListener {
            val intent = Intent(this, SetNameActivity::class.java)
            intent.putExtra("name", userInfo?.nickname)
            startActivityForResult(intent, CHANGE_NAME_CODE)
        }
        birth_day_tab.setOnClickListener { pickDay() }
        profession_tab.setOnClickListener { pickProfession() }
        hometown_tab.setOnClickListener { pickHomeTown(true) }
        residence_tab.setOnClickListener { pickHomeTown(false) }
        description_tab.setOnClickListener {
            val intent = Intent(this, SetDescriptionActivity::class.java)
            intent.putExtra("desc", userInfo?.personalInfo?.introduction)
            startActivityForResult(intent, CHANGE_DESCRIPTION_CODE)
        }
        // The left icon asks for confirmation because edits exist only in memory, so finish()
        // discards them. The right icon starts the save chain.
        header.setClickListener(object : CommonHeaderClickListener {
            override fun onLeftIconClickListener(view: View) {
                val mDialog = SweetAlertDialog(this@EditSettingActivity)
                mDialog.setCanceledOnTouchOutside(true)
                mDialog.setTitleText(resources.getString(R.string.str_give_up_modify))
                        .setCancelText(resources.getString(R.string.str_continue_edit))
                        .setCancelClickListener { mDialog.dismiss() }
                        .setConfirmText(resources.getString(R.string.str_give_up))
                        .setConfirmClickListener {
                            mDialog.dismiss()
                            finish()
                        }
                        .show()
            }

            override fun onRightIconClickListener(view: View) {
                saveProfile()
            }
        })
    }

    /**
     * Returns true as soon as any list item holds a bitmap; onEvent sets a bitmap on each picture
     * it adds.
     */
    private fun canUploadPhotos(): Boolean {
        for (i in 0 until mPictureAdapter!!.list.size) {
            if (mPictureAdapter!!.list[i].bitmap != null) {
                return true
            }
        }
        return false
    }

    /**
     * Chooses the first step of the save chain. For example, a new avatar with no new photos runs
     * uploadAvatar, then uploadBasicInfo. The block dialog stored in pDialog is dismissed by
     * whichever step fails or ends the chain.
     */
    internal fun saveProfile() {
        pDialog = DialogFactory.getBlockDialog(this)

        if (avatarBitmap != null) {
            uploadAvatar(avatarBitmap!!)
        } else if (canUploadPhotos()) {
            uploadPhotos(mPictureAdapter!!.list)
        } else {
            uploadBasicInfo()
        }
    }

    private fun uploadBasicInfo() {
        if (userInfo != null) {
            // The token from UserUtils travels with the profile fields.
            val updateUserInfo = UpdateUserInfo(userInfo?.nickname, userInfo?.personalInfo?.userAge,
                    userInfo?.personalInfo?.job, userInfo?.personalInfo?.birthday,
                    userInfo?.personalInfo?.hometown,
                    userInfo?.personalInfo?.haunt, userInfo?.personalInfo?.introduction,
                    UserUtils.token)

            val service = BaseRetrofit.getInstance().create(LoginService::class.java)
            // Work runs on a new thread and results are observed on the main thread, so the Toast
            // and finish() run on the UI thread.
            service.updateUserInfo(updateUserInfo)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        // The last step ends the save whatever the answer; a refused one leaves the
                        // screen open, so the user can save again.
                        pDialog?.dismiss()
                        if (response != null) {
                            // This call counts as successful only on 201, while the upload calls
                            // expect 200.
                            if (HttpURLConnection.HTTP_CREATED == response.code) {
                                // On success the server's message is shown and the screen closes.
                                Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        }
                    }, { error -> pDialog?.dismiss() })
        }
    }

    /**
     * One picker serves both hometown and residence, and the flag chooses which field and tab get
     * the value. The cities list is indexed as [province][city] and must line up with the
     * provinces array. For example, options 2 and 0 give provinces[2] + " " + cities[2][0]. The
     * third option is ignored.
     */
    private fun pickHomeTown(isHomeTown: Boolean) {
        mHomeTownPickView = OptionsPickerView<String>(this)
        val provinces = getArrayList(resources.getStringArray(R.array.provinces).asList())
        val cities = BaseInfoProvider.getCityList(this)

        mHomeTownPickView?.setPicker(provinces, cities, true)
        mHomeTownPickView?.setCyclic(false, false, false)
        // Each time the picker opens it starts at the first entry, not at the currently stored
        // place.
        mHomeTownPickView?.setSelectOptions(0, 0, 0)
        mHomeTownPickView?.setOnoptionsSelectListener { options1, options2, options3 ->
            val city = cities[options1][options2]
            val place = provinces[options1] + " " + city
            if (isHomeTown) {
                userInfo?.personalInfo?.hometown = place
                hometown_tab.setTabContent(place)
            } else {
                userInfo?.personalInfo?.haunt = place
                residence_tab.setTabContent(place)
            }
        }

        mHomeTownPickView?.show()
    }

    /**
     * A single-column picker; the chosen entry is stored as the job and shown on the tab.
     */
    private fun pickProfession() {
        mProfessionView = OptionsPickerView<String>(this)
        val profession = getArrayList(resources.getStringArray(R.array.profession).asList())
        mProfessionView?.setPicker(profession)
        mProfessionView?.setCyclic(false, false, false)
        mProfessionView?.setSelectOptions(0, 0, 0)
        mProfessionView?.setOnoptionsSelectListener { options1, options2, options3 ->
            userInfo?.personalInfo?.job = profession[options1]
            profession_tab.setTabContent(profession[options1])
        }
        mProfessionView?.show()
    }

    /**
     * Copies the list into a new ArrayList, the type these pickers are given.
     */
    private fun getArrayList(list: List<String>): ArrayList<String> {
        val results = ArrayList<String>()
        for (item: String in list) {
            results.add(item)
        }
        return results
    }

    /**
     * The selected date is stored as a yyyy-MM-dd string through getTime. The picker always opens
     * on 1990-01-01, not on the stored birthday.
     */
    private fun pickDay() {
        mTimePickView = TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY)
        mTimePickView?.setCyclic(false)
        mTimePickView?.setCancelable(true)
        val now = Calendar.getInstance()
        // Only years from 60 to 12 years before the current one can be picked. If the current year
        // is Y, the range is Y-60 to Y-12.
        mTimePickView?.setRange(now.get(Calendar.YEAR) - 60, now.get(Calendar.YEAR) - 12)

        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val birthDate = format.parse("1990-01-01")
        mTimePickView?.setTime(birthDate)

        mTimePickView?.setOnTimeSelectListener { time ->
            val day = getTime(time)
            userInfo?.personalInfo?.birthday = day
            birth_day_tab.setTabContent(day)
        }
        mTimePickView?.show()
    }

    /**
     * Uses the same yyyy-MM-dd pattern that pickDay parses, so every stored birthday has one form.
     */
    fun getTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return format.format(date)
    }

    /**
     * Index 0 removes mUpdatePicture from the local list only, with no server call, unlike
     * deleteImage. ArrayList.remove leaves the list unchanged when the item is absent or null. Any
     * other index marks the action as REPLACE and opens the gallery.
     */
    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
        if (index == 0) {
            mPictureAdapter!!.list.remove(mUpdatePicture)
            refreshPictureList()
        } else {
            mPictureAction = PictureAction.REPLACE
            getPictureFromGallery()
        }
    }

    private fun refreshPictureList() {
        mPictureAdapter!!.notifyDataSetChanged()
    }

    /**
     * Required by ActionSheetListener; dismissal needs no handling here.
     */
    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
    }

    /**
     * Called by the adapter through UpdatePictureListener when the user asks to add a picture.
     */
    override fun addPicture() {
        getGalleryPicture()
    }

    override fun updatePicture(picture: Picture) {
    }

    /**
     * Pictures with a local bitmap are only dropped from the list. Pictures with a server image go
     * through deleteImage. A picture with neither is left as it is.
     */
    override fun deletePicture(picture: Picture) {
        val deletePopupWindow = BasicPopupWindow(this, resources.getString(R.string.str_delete))
        deletePopupWindow.setActionPopupListener(object : BasicPopupWindow.ActionPopupListener {
            override fun action() {
                deletePopupWindow.onDismiss()
                if (picture.bitmap != null) {
                    mPictureAdapter!!.list.remove(picture)
                    mPictureAdapter!!.notifyDataSetChanged()
                } else if (picture.image != null) {
                    deleteImage(picture)
                }
            }

            override fun cancel() {
            }

        })
        deletePopupWindow.createPopupWindow()
        // The popup is anchored to the bottom of settingLayout and raised by 64dp, converted to
        // pixels.
        deletePopupWindow.showAtLocation(settingLayout, Gravity.BOTTOM, 0, ScreenUtils.dp2px(this, 64f))
    }

    /**
     * Builds the JSON body by string concatenation: the TOKEN key maps to the token, and the TAG
     * key maps to a one-element array holding the picture's tag.
     */
    private fun deleteImage(picture: Picture) {
        val keyToken: String = "\"" + Constants.TOKEN + "\""
        val token: String = "\"" + UserUtils.token + "\""
        val keyTag: String = "\"" + Constants.TAG + "\""
        val tag: String = "[\"" + picture.tag + "\"]"
        val service = BaseRetrofit.getInstance().create(SettingService::class.java)
        service.deleteImage(RequestBody.create(MediaType.parse("application/json;"), "{" + keyToken + ":" + token + "," + keyTag + ":" + tag + "}"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                }, { error -> })
        // The picture leaves the list at once, without waiting for the reply; both reply callbacks
        // are empty.
        mPictureAdapter!!.list.remove(picture)
        mPictureAdapter!!.notifyDataSetChanged()
    }


    /**
     * resultCode is not checked. A null or empty extra, as when the sub-screen returns no data,
     * leaves the field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CHANGE_NAME_CODE -> {
                var nickname = data?.getStringExtra("name")
                if (!TextUtils.isEmpty(nickname)) {
                    userInfo?.nickname = nickname
                    name_tab.setTabContent(nickname)
                }
            }
            CHANGE_DESCRIPTION_CODE -> {
                var description = data?.getStringExtra("desc")
                if (!TextUtils.isEmpty(description)) {
                    userInfo?.personalInfo?.introduction = description
                    description_tab.setTabContent(description)
                }
            }
            ACT_PHOTO_AVATAR -> {
                // A picked image URI goes to ClipPhotoActivity, tagged AVATAR or GALLERY. The
                // clipped bitmap returns through ChoosePhotoDoneEvent, not as an activity result,
                // since startActivity is used.
                if (data?.getData() != null) {
                    val intent = Intent(this, ClipPhotoActivity::class.java)
                    intent.putExtra(Constants.TYPE, Constants.AVATAR)
                    intent.putExtra(Constants.URI, data.getData().toString())
                    startActivity(intent)
                }
            }
            ACT_PHOTO_GALLERY -> {
                if (data?.getData() != null) {
                    val intent = Intent(this, ClipPhotoActivity::class.java)
                    intent.putExtra(Constants.TYPE, Constants.GALLERY)
                    intent.putExtra(Constants.URI, data.getData().toString())
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Sends the avatar as a full-quality JPEG in a multipart part named "image-1", with the token
     * as a text/plain part.
     */
    private fun uploadAvatar(avatarBitmap: Bitmap) {
        val baos = ByteArrayOutputStream()
        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val data = baos.toByteArray()
        val photoReq: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), data)
        val photoParts: MultipartBody.Part = MultipartBody.Part.createFormData("image-1", "image-1", photoReq)
        val tokenPart = RequestBody.create(MediaType.parse("text/plain"), UserUtils.token)

        val service = BaseRetrofit.getInstance().create(SettingService::class.java)
        service.uploadAvatar(photoParts, tokenPart)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response?.code != HttpURLConnection.HTTP_OK || response.data == null) pDialog?.dismiss()
                    // The dismiss just above fires unless the reply is a 200 with data, because
                    // only then does a later step in the chain take over the dialog.
                    if (response != null) {
                        if (HttpURLConnection.HTTP_OK == response.code) {
                            if (response.data != null) {
                                val userInfo = response.data!!
                                // The returned user info is handed to UserUtils before the chain
                                // goes on.
                                UserUtils.saveUserInfo(userInfo)
                                // Clearing the bitmap means a later save after a failure in a
                                // following step does not upload the avatar again.
                                this@EditSettingActivity.avatarBitmap = null
                                if (canUploadPhotos()) {
                                    uploadPhotos(mPictureAdapter!!.list)
                                } else {
                                    uploadBasicInfo()
                                }
                            }
                        }
                    }
                }, { error -> pDialog?.dismiss() })
    }

    /**
     * Each picture with a bitmap becomes a JPEG part named after its list index. For example,
     * [head, server picture, new, new] gives parts "image-2" and "image-3"; items without a bitmap
     * are skipped, leaving gaps.
     */
    private fun uploadPhotos(list: ArrayList<Picture>) {
        val photoParts = ArrayList<MultipartBody.Part>()
        val count = list.size
        for (i in 0 until count) {
            if (list[i].bitmap != null) {
                val baos = ByteArrayOutputStream()
                list[i].bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val data = baos.toByteArray()
                val photoReq = RequestBody.create(MediaType.parse("image/jpeg"), data)
                val photoPart = MultipartBody.Part.createFormData("image-" + i, "image-" + i, photoReq)
                photoParts.add(photoPart)
            }
        }
        val tokenPart = RequestBody.create(MediaType.parse("text/plain"), UserUtils.token)

        val service = BaseRetrofit.getInstance().create(SettingService::class.java)
        service.uploadPhotos(photoParts, tokenPart)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response?.code != HttpURLConnection.HTTP_OK || response.data == null) pDialog?.dismiss()
                    if (response != null) {
                        if (HttpURLConnection.HTTP_OK == response.code) {
                            if (response.data != null) {
                                val userInfo = response.data!!
                                UserUtils.saveUserInfo(userInfo)
                                // A successful photo upload leads to the last step, the basic info
                                // update.
                                uploadBasicInfo()
                            }
                        }
                    }
                }, { error -> pDialog?.dismiss() })
    }

    /**
     * Events with a null bitmap are ignored. An AVATAR bitmap replaces the pending avatar and is
     * shown without the circle crop used by Glide in refresh. Any other type appends a new Picture
     * at the end of the list.
     */
    @Subscribe
    fun onEvent(event: ChoosePhotoDoneEvent) {
        if (event.bitmap != null) {
            when (event.type) {
                Constants.AVATAR -> {
                    avatarBitmap = event.bitmap
                    avatar.setImageBitmap(avatarBitmap)
                }
                else -> {
                    var picture = Picture()
                    picture.setBitmap(event.bitmap)
                    mPictureAdapter!!.list.add(picture)
                    mPictureAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Unregistering is guarded the same way registration is in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The layout that BaseActivity obtains through the getLayoutId override.
     */
    private val layoutId: Int = R.layout.activity_edit_setting
    override fun getLayoutId(): Int {
        return layoutId
    }
}
