/*
 * Declares the Retrofit endpoints the app calls on its server. Every method sends a Gson
 * JsonObject as the POST body and returns a Call that yields a JsonObject. Request fields are
 * therefore built, and response fields read, by the caller, without typed models. Each path is
 * relative, so it is resolved against the base URL of the Retrofit instance that creates this
 * interface.
 */
package app.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation at runtime. A Call sends nothing until execute or enqueue
 * is invoked, and a Call can run only once, so a retry needs clone.
 */
public interface ApiService {

    @POST("IsNaviDocUserByType")
    Call<JsonObject> isNaviDocUserByType(@Body JsonObject parameters);

    @POST("CreateDocImageModel")
    Call<JsonObject> createDocImageModel(@Body JsonObject parameters);

    @POST("SearchNaviDocuments")
    Call<JsonObject> searchNaviDocuments(@Body JsonObject parameters);

    @POST("GetNaviLedgerAcc")
    Call<JsonObject> getNaviLedgerAcc(@Body JsonObject parameters);

    @POST("ReleaseInvoice")
    Call<JsonObject> releaseInvoice(@Body JsonObject parameters);

    @POST("AddNotesToInvLine")
    Call<JsonObject> addNotesToInvLine(@Body JsonObject parameters);

    @POST("ForgetPassword")
    Call<JsonObject> forgetPassword(@Body JsonObject parameters);

    @POST("ApprovePost")
    Call<JsonObject> approvePost(@Body JsonObject parameters);

    @POST("AddNotesToInv")
    Call<JsonObject> addNotesToInv(@Body JsonObject parameters);

    @POST("CreateExpInvImageModel")
    Call<JsonObject> createExpInvImageModel(@Body JsonObject parameters);

    /**
     * Paths are sent exactly as written, and the Java method name may differ from them, as here
     * where the path spells "Emailsfrom".
     */
    @POST("GetNaviEmailsfromInvoice")
    Call<JsonObject> getNaviEmailsFromInvoice(@Body JsonObject parameters);

    @POST("RejectDocument")
    Call<JsonObject> rejectDocument(@Body JsonObject parameters);

    @POST("DeleteDocument")
    Call<JsonObject> deleteDocument(@Body JsonObject parameters);

    @POST("GetApprovalInvoices")
    Call<JsonObject> getApprovalInvoices(@Body JsonObject parameters);

    @POST("DeclineDocument")
    Call<JsonObject> declineDocument(@Body JsonObject parameters);

    @POST("GetNaviDimSuggestions")
    Call<JsonObject> getNaviDimSuggestions(@Body JsonObject parameters);

    @POST("GetNaviDimValues")
    Call<JsonObject> getNaviDimValues(@Body JsonObject parameters);

    @POST("CreateDocFrameModel")
    Call<JsonObject> createDocFrameModel(@Body JsonObject parameters);

    @POST("SaveUpdateLogInUser")
    Call<JsonObject> saveUpdateLogInUser(@Body JsonObject parameters);

    @POST("ApproveWithoutPost")
    Call<JsonObject> approveWithoutPost(@Body JsonObject parameters);

    @POST("GetNaviUsersByInv")
    Call<JsonObject> getNaviUsersByInv(@Body JsonObject parameters);

    @POST("SendMessage")
    Call<JsonObject> sendMessage(@Body JsonObject parameters);

    @POST("RejectDocumentLine")
    Call<JsonObject> rejectDocumentLine(@Body JsonObject parameters);

    @POST("GetNaviPostingModel")
    Call<JsonObject> getNaviPostingModel(@Body JsonObject parameters);

    @POST("ForwardDocument")
    Call<JsonObject> forwardDocument(@Body JsonObject parameters);

    @POST("GetNaviLedgerDimSuggestions")
    Call<JsonObject> getNaviLedgerDimSuggestions(@Body JsonObject parameters);
}
