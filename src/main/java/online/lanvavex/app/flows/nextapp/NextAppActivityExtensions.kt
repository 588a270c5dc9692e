/*
 * Extension functions on NextAppActivity that check and request runtime permissions and open the
 * camera screen. The request helpers ask the system only when hasPermissions reports a listed
 * permission as not granted. launchCamera saves its config, then either shows CameraFragment
 * through launchCameraActivity or requests cameraPermissionsList with
 * CAMERA_PERMISSIONS_REQUEST_CODE. isPermissionsGranted reads the grant results of such a request.
 */
package online.lanvavex.app.flows.nextapp

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.camera.CameraFragment
import online.lanvavex.app.utils.errorlog

fun NextAppActivity.requestCameraPermission() {
	val permissions = arrayOf(Manifest.permission.CAMERA)
	if (!hasPermissions(this, permissions)) ActivityCompat.requestPermissions(
		this, permissions, 122
	)
}

fun NextAppActivity.requestCameraAndGalleryPermission() {
	val permissions = arrayOf(
		Manifest.permission.CAMERA,
		Manifest.permission.READ_EXTERNAL_STORAGE
	)
	if (!hasPermissions(this, permissions)) ActivityCompat.requestPermissions(
		this, permissions, 125
	)
}

fun NextAppActivity.requestGeolocationAndNotificationsPermissions(context: Context) {
	try {
		val permissions = arrayListOf(
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
		)
		// POST_NOTIFICATIONS exists as a runtime permission only from API 33, so it is added only
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions.add(Manifest.permission.POST_NOTIFICATIONS)
		}
		// Uses request code 122, the same as requestCameraPermission, so a result for 122 may come
		// from either request.
		if (!hasPermissions(context, permissions.toTypedArray())) ActivityCompat.requestPermissions(
			this,
			permissions.toTypedArray(),
			122
		)
	} catch (e: SecurityException) {
		errorlog("Could not get location due to security exception")
	}
}

fun NextAppActivity.hasPermissions(context: Context?, permissions: Array<String>): Boolean {
	// Below API 23, or with a null context, nothing is checked and the result is true; an empty
	// array also gives true.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
		for (permission in permissions) {
			if (ActivityCompat.checkSelfPermission(
					context, permission
				) != PackageManager.PERMISSION_GRANTED
			) return false
		}
	}
	return true
}

fun NextAppActivity.launchCamera(configJsonStr: String) {
	// Stored before the permission check, so the config is kept even when the permission prompt is
	// shown instead of the camera.
	cameraPendingConfig = configJsonStr
	if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
		ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
	) launchCameraActivity(configJsonStr)
	else {
		// Below API 23 permissions are granted at install time, so the camera is opened directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(
			NextAppActivity.cameraPermissionsList,
			NextAppActivity.CAMERA_PERMISSIONS_REQUEST_CODE
		)
		else launchCameraActivity(configJsonStr)
	}
}

fun NextAppActivity.launchCameraActivity(configJsonStr: String) {
	App.di.addCameraPhotosListener(cameraShotsDataListener)
	startSpinner()
	val fragment = CameraFragment.newInstance(configJsonStr) { finalizeCamera(it) }
	supportFragmentManager.beginTransaction()
		.replace(R.id.cameraFragmentContainer, fragment, "CameraFragment")
		.addToBackStack(null).commit()
	// Runs the commit at once, so the fragment is attached when this method returns.
	supportFragmentManager.executePendingTransactions()
}

// An empty result array means the permission request was cancelled
fun NextAppActivity.isPermissionsGranted(
	requestCode: Int,
	permissions: Array<String>,
	grantResults: IntArray
) = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
