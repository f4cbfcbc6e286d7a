package com.valvivio.app.uvows.common

import com.valvivio.app.uvows.web_service.APIExecutor

object AppConst {
    // the role values of the backend's accounts (check_email's "role")
    const val USER_ROLE_CANDIDATE = "1"
    const val USER_ROLE_RECRUTER = "2"

    const val DEAFAULT_MONEY_PREFIX = "$ "

    // uploaded files, served beside the web service (they follow the uvows.api.url setting)
    val PHOTO_URL_PATH get() = APIExecutor.serverRoot() + "uploads/profile/"
    val PHOTO__COMPANY_URL_PATH get() = APIExecutor.serverRoot() + "uploads/company/"
    val PATH_CV_RESUME get() = APIExecutor.serverRoot() + "uploads/cv/"

    const val APP_URL = "https://service.example/"
    const val PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.valvivio.app.uvows"

    const val TYPE_SHARE_FACEBOOK = 1
    const val TYPE_SHARE_LINKEDIN = 2
    const val TYPE_SHARE_TWITTER = 3
    const val TYPE_SHARE_YOUTUBE = 4
    const val URL_FACEBOOK = "https://www.facebook.com/"
    const val URL_LINKEDIN = "https://www.linkedin.com/"
    const val URL_TWITTER = "https://twitter.com/"
    const val URL_YOUTUBE = "https://www.youtube.com/"
}
