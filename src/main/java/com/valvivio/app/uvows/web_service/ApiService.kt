/*
 * Declares the Retrofit contract for the app's web service, with one POST endpoint per method.
 * Every method returns an RxJava Single that emits the whole retrofit Response wrapping a Gson
 * JsonObject or JsonArray, so callers must check the HTTP status and read the JSON fields
 * themselves. Most calls send a RequestBody the caller has already built. Registration, profile
 * updates and CV upload send multipart forms instead, made of named text parts and an optional
 * file part. The companion keeps the endpoint names as constants, but most annotations repeat the
 * path as a literal, so the two must be kept in step by hand.
 */
package com.valvivio.app.uvows.web_service

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit builds the implementation at runtime from these annotations. Relative paths are
 * appended to the base URL of the Retrofit instance that creates it, and Retrofit rejects a base
 * URL that does not end in a slash.
 */
interface ApiService {

    /**
     * Endpoint path constants. Only getFilterData, getScheduledInterViewByCompany and
     * getScheduledInterViewByCandidate reference them; every other method hard-codes the same
     * text, so renaming a constant alone changes none of those requests.
     */
    companion object {
        //REST API URLS
        const val APP_BASE_URL = "https://service.example/api/webservice/"


        const val CHECK_APP_ONLINE = "check_app_startup"
        const val REGISTER_CANDIDATE = "register_user"
        const val UPDATE_USER = "update_profile"
        const val GET_CANDIDATE_PROFILE = "get_user_data"
        const val CHECK_ACCOUNT_STATUS = "check_email"
        const val UPLOAD_CAND_CV = "upload_cv"
        const val UPDATE_DEVICE_TOKEN = "update_fb_device_token"


        /**
         * Membership and reward endpoints. UPDATE_REWARDS matches the literal on updateRewards,
         * and the rest match their methods' literals one for one.
         */
        const val GET_MEMBERSHIP = "get_membership"
        const val REDEEM_REWARDS = "redeem_rewards"
        const val GET_REWARDS = "get_rewards"
        const val UPDATE_REWARDS = "update_ad_rewards"

        const val GET_NOTIFIED_COMPANIES_LIST = "get_notified_list_of_company"

        const val GET_NOTIFIED_LISTS = "get_notified_list"
        const val GET_SHORTLISTED_LISTS = "get_shortlist_list"

        const val SHORTLIST_CANDIDATE = "shortlist"
        const val SUBMIT_FEEDBACK = "set_feedback"
        const val NOTIFY_CANDIDATE = "notify"


        const val REGISTER_RECRUITER = "company_register"
        const val UPDATE_COMPANY = "update_company"
        const val GET_COMPANY_PROFILE = "get_company_data"


        const val GET_LOCATIONS = "load_location_data"
        /**
         * This server path is camelCase, unlike its neighbours. The value is sent exactly as
         * written, so it must not be reformatted.
         */
        const val GET_FILTER_DATA = "getFilterData"
        const val GET_JOB_TYPES = "get_job_type"
        const val GET_UVOWS_TIPS = "get_news_list"
        const val GET_PACKAGE_LIST = "get_full_packages"




        /**
         * Payment endpoints come in candidate and company pairs: cv_payment_order with
         * response_payment, and company_payment_order with company_response_payment. Nothing in
         * this interface forces a caller to run one before the other.
         */
        const val GET_CREATE_PAYMENT_ON_SERVER = "cv_payment_order"
        const val GET_CREATE_COMPANY_PAYMENT_ON_SERVER = "company_payment_order"
        const val SET_SAVE_PAYMENT_ON_DB_USER = "response_payment"
        const val SET_SAVE_PAYMENT_ON_DB_RECRUITER = "company_response_payment"
        const val DIRECT_PAY = "direct_pay"
        const val CHECK_COUPON = "check_coupon"
        const val GET_USER_ORDER = "get_user_orders_2"
        const val GET_COMPANY_ORDERS = "get_company_orders"


        /**
         * This string must match the server's path character for character. The literal on
         * getCompanyPackages repeats it and has to change together with it.
         */
        const val GET_COMPANY_PACKAGES = "get_company_pacakges"
        const val GET_COMPANY_PACKAGES_STATUS = "get_package_days"


        const val SEARCH_CANDIDATES = "search_data"

        const val UPLOAD_PORTFOLIO_LINK = "update_portfolio_link"


        const val SCHEDULE_AN_INTERVIEW = "schedule_interview"
        const val GET_SCHEDULED_INTERVIEW_BY_COMPANY = "get_interview_list_for_company"
        const val GET_SCHEDULED_INTERVIEW_BY_CANDIDATE = "get_interview_list_for_candidate"
        const val CHANGE_INTERVIEW_STATUS_BY_CANDIDATE = "candidate_update_interview"
        const val CHANGE_INTERVIEW_STATUS_BY_COMPANY = "company_update_interview"
        const val GET_SINGLE_INTERVIEW = "interview_single_data"

        /**
         * This value is a full URL, not a path. Retrofit sends an absolute URL in an annotation
         * as-is and ignores the base URL.
         */
        const val GET_COUNTRY_FROM_IP = "https://iplist.cc/api"
    }

    @POST(GET_FILTER_DATA)
    fun getFilterData(): Single<Response<JsonObject>>

    /**
     * This literal equals SEARCH_CANDIDATES. The search criteria are whatever the caller encoded
     * into requestBody, because this interface adds no fields of its own.
     */
    @POST("search_data")
    fun searchCandidates(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("schedule_interview")
    fun scheduleInterView(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    /**
     * Uses the constant rather than a literal, so editing GET_SCHEDULED_INTERVIEW_BY_COMPANY moves
     * this request.
     */
    @POST(GET_SCHEDULED_INTERVIEW_BY_COMPANY)
    fun getScheduledInterViewByCompany(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST(GET_SCHEDULED_INTERVIEW_BY_CANDIDATE)
    fun getScheduledInterViewByCandidate(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>



    /**
     * The candidate and company status changes go to different paths. Which of the two a caller
     * uses decides which side's update the server receives.
     */
    @POST("candidate_update_interview")
    fun changeInterviewStatusByCandidate(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("company_update_interview")
    fun changeInterviewStatusByCompany(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("interview_single_data")
    fun getSingleInterView(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    /**
     * Posts to the same path as loadLocationData but sends a String body. How that String is
     * encoded depends on the converter factories registered on the Retrofit instance. Both methods
     * expect a JSON array back.
     */
    @POST("load_location_data")
    fun test(
            @Body requestBody: String
    ): Single<Response<JsonArray>>

    /**
     * Corresponds to CHECK_APP_ONLINE. The response is returned unparsed, so any status flag in it
     * must be read by the caller.
     */
    @POST("check_app_startup")
    fun getCheckAppStartup(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("update_portfolio_link")
    fun uploadPortFolioLink(
        @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("get_company_pacakges")
    fun getCompanyPackages(
        @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("get_package_days")
    fun getCompanyPackageStatus(
        @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    /**
     * Unlike most methods, this one declares a JsonArray result. If the server answers with an
     * object, the Gson conversion fails and the Single emits an error.
     */
    @POST("load_location_data")
    fun loadLocationData(): Single<Response<JsonArray>>


    @POST("get_full_packages")
    fun getPackageList(): Single<Response<JsonObject>>

    @POST("get_news_list")
    fun getUvowsTips(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    /**
     * A multipart form. login_id becomes a form field of that name. The unnamed file part takes
     * its field name and filename from the MultipartBody.Part the caller built. Retrofit skips a
     * null part, so passing null sends the form with no file.
     */
    @Multipart
    @POST("upload_cv")
    fun uploadCandCV(
            @Part("login_id") login_id: RequestBody,
            @Part choosefile: MultipartBody.Part?
    ): Single<Response<JsonObject>>

    /**
     * The literal carries the suffix "_2" and must equal GET_USER_ORDER exactly.
     */
    @POST("get_user_orders_2")
    fun getUserOrder(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("update_ad_rewards")
    fun updateRewards(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("redeem_rewards")
    fun redeemRewards(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>


    @POST("get_shortlist_list")
    fun getShortlistedCandidates(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("get_company_orders")
    fun getCompanyOrders(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>


    @POST("notify")
    fun notifyCandidate(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>


    /**
     * Recruiter counterpart of savePaymentOnDb, posting the payment result to the company path.
     */
    @POST("company_response_payment")
    fun savePaymentOnDbRecruiter(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>


    @POST("response_payment")
    fun savePaymentOnDb(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>



    /**
     * Creates the candidate-side order; createCompanyPaymentOnServer below is the company-side
     * equivalent with its own path.
     */
    @POST("cv_payment_order")
    fun createPaymentOnServer(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("company_payment_order")
    fun createCompanyPaymentOnServer(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("direct_pay")
    fun directPay(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("check_coupon")
    fun checkCoupon(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("set_feedback")
    fun submitFeedback(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("shortlist")
    fun shortListCandidate(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("get_notified_list")
    fun getNotifiedLists(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("get_notified_list_of_company")
    fun getNotifiedCompaniesList(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>


    @POST("get_rewards")
    fun getRewards(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("get_membership")
    fun getMemberShip(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @Multipart
    @POST("register_user")
    fun userregistration(
            @Part("name") name: RequestBody,
            @Part("email") email: RequestBody,
            @Part("mobile_number") mobile_number: RequestBody,
            @Part("about_you") about_you: RequestBody,
            @Part("address") address: RequestBody,
            @Part("communication_address") communication_address: RequestBody,
            @Part("current_salary") current_salary: RequestBody,
            @Part("excepting_salary") excepting_salary: RequestBody,
            @Part("job_type") job_type: RequestBody,
            @Part("preferred_location") preferred_location: RequestBody,
            @Part("preferred_category") preferred_category: RequestBody,
            @Part("profile_title") profile_title: RequestBody,
            @Part("dob") dob: RequestBody,
            @Part("year_of_experiance") year_of_experiance: RequestBody,
            @Part("profile_hidden") profile_hidden: RequestBody,
            @Part("school") school: RequestBody,
            @Part("company") company: RequestBody,
            @Part("certificate") certificate: RequestBody,
            @Part("device_token") device_token: RequestBody,
            @Part("skils") skils: RequestBody,
            @Part profile_pic: MultipartBody.Part?
    ): Single<Response<JsonObject>>

    /**
     * Sends the same fields as userregistration plus login_id, which selects the account to
     * update. All text parts must be supplied on every call, so callers resend unchanged values.
     */
    @Multipart
    @POST("update_profile")
    fun updateUser(
            @Part("login_id") login_id: RequestBody,
            @Part("name") name: RequestBody,
            @Part("email") email: RequestBody,
            @Part("mobile_number") mobile_number: RequestBody,
            @Part("about_you") about_you: RequestBody,
            @Part("address") address: RequestBody,
            @Part("communication_address") communication_address: RequestBody,
            @Part("current_salary") current_salary: RequestBody,
            @Part("excepting_salary") excepting_salary: RequestBody,
            @Part("job_type") job_type: RequestBody,
            @Part("preferred_location") preferred_location: RequestBody,
            @Part("preferred_category") preferred_category: RequestBody,
            @Part("profile_title") profile_title: RequestBody,
            @Part("dob") dob: RequestBody,
            @Part("year_of_experiance") year_of_experiance: RequestBody,
            @Part("profile_hidden") profile_hidden: RequestBody,
            @Part("school") school: RequestBody,
            @Part("company") company: RequestBody,
            @Part("certificate") certificate: RequestBody,
            @Part("device_token") device_token: RequestBody,
            @Part("skils") skils: RequestBody,
            @Part profile_pic: MultipartBody.Part?
    ): Single<Response<JsonObject>>

    @POST("get_user_data")
    fun getCandidateProfile(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("check_email")
    fun checkAccountStatus(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    /**
     * Recruiter registration sends location, website and contact_person where candidate
     * registration has salary and skill fields. Only profile_pic is optional.
     */
    @Multipart
    @POST("company_register")
    fun recruiterRegister(
            @Part("name") name: RequestBody,
            @Part("email") email: RequestBody,
            @Part("mobile_number") mobile_number: RequestBody,
            @Part("about_you") about_you: RequestBody,
            @Part("communication_address") communication_address: RequestBody,
            @Part("profile_hidden") profile_hidden: RequestBody,
            @Part("location") location: RequestBody,
            @Part("website") website: RequestBody,
            @Part("contact_person") contact_person: RequestBody,
            @Part("device_token") device_token: RequestBody,
            @Part profile_pic: MultipartBody.Part?
    ): Single<Response<JsonObject>>

    /**
     * Sends the same parts as recruiterRegister plus login_id identifying the company account.
     */
    @Multipart
    @POST("update_company")
    fun updateRecruiter(
            @Part("login_id") login_id: RequestBody,
            @Part("name") name: RequestBody,
            @Part("email") email: RequestBody,
            @Part("mobile_number") mobile_number: RequestBody,
            @Part("about_you") about_you: RequestBody,
            @Part("communication_address") communication_address: RequestBody,
            @Part("profile_hidden") profile_hidden: RequestBody,
            @Part("location") location: RequestBody,
            @Part("website") website: RequestBody,
            @Part("contact_person") contact_person: RequestBody,
            @Part("device_token") device_token: RequestBody,
            @Part profile_pic: MultipartBody.Part?
    ): Single<Response<JsonObject>>

    @POST("get_company_data")
    fun getCompanyProfile(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    @POST("update_fb_device_token")
    fun updateDeviceToken(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>


    /**
     * Because the path is an absolute URL, this request goes to that host rather than the app's
     * web service. It is a POST with the caller's body, and its response is also parsed as a
     * JsonObject.
     */
    @POST("https://iplist.cc/api")
    fun getCountryFromIp(
            @Body requestBody: RequestBody
    ): Single<Response<JsonObject>>

    /**
     * Takes no body, so Retrofit sends an empty POST to get_job_type.
     */
    @POST("get_job_type")
    fun getJobTypes(): Single<Response<JsonObject>>
}
