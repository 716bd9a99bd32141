/*
 * Finds the first camera that reports a flash unit and ties the switch to its torch. A device
 * without one gets a disabled switch and a notice instead.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity

/**
 * A switch that turns the camera torch on and off through the platform's CameraManager.
 */
class FlashlightActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_flashlight

    override fun init() {
        mTopBar.setTitle("手电筒")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        val state = findViewById<TextView>(R.id.tv_state)
        val switch = findViewById<SwitchCompat>(R.id.sw_flash)
        val camera = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val id = camera.cameraIdList.firstOrNull {
            // Comparing with true also rejects a camera whose characteristics leave this key null.
            camera.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
        if (id == null) {
            state.text = "该设备没有闪光灯"
            switch.isEnabled = false
            return
        }
        // The switch starts unchecked, so the label starts as off.
        state.text = "已关闭"
        switch.setOnCheckedChangeListener { _, on ->
            camera.setTorchMode(id, on)
            // The label follows the checked state passed to the listener.
            state.text = if (on) "已开启" else "已关闭"
        }
    }
}
