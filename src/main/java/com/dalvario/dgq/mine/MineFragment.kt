/*
 * Shows a single button. While isLogin is set, the button displays the stored user id and is
 * disabled; otherwise it shows the login label and opens LoginActivity.
 */
package com.dalvario.dgq.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dalvario.app.R
import com.dalvario.app.loginManage.view.LoginActivity
import com.dalvario.base.BaseApp
import com.dalvario.user.manager.UserManager

/**
 * The user centre: the signed-in user's id, or a button that opens LoginActivity.
 */
class MineFragment : Fragment() {
    private lateinit var userButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        userButton = Button(activity)
        userButton.setOnClickListener { startActivity(Intent(activity, LoginActivity::class.java)) }
        return userButton
    }

    /**
     * Reads the shared login flag each time the fragment resumes, so sign-in or sign-out done in
     * another activity shows on return.
     */
    override fun onResume() {
        super.onResume()
        val isLogin = UserManager.getInstance().isLogin
        userButton.text = if (isLogin) BaseApp.jJbUserUtil.userInfo.jjbUid else getString(R.string.login)
        userButton.isEnabled = !isLogin
    }

    companion object {
        fun newInstance() = MineFragment()
    }
}
