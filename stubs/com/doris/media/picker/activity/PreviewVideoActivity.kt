/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter

/** Plays one video file with the platform's video view. */
class PreviewVideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parameter = intent.getSerializableExtra("parameter") as MediaPickerPreviewParameter
        title = parameter.title
        val video = VideoView(this)
        setContentView(video)
        video.setMediaController(MediaController(this))
        video.setVideoPath(parameter.path)
        video.start()
    }

    companion object {
        fun show(context: Context, parameter: MediaPickerPreviewParameter) {
            context.startActivity(Intent(context, PreviewVideoActivity::class.java).putExtra("parameter", parameter))
        }
    }
}
