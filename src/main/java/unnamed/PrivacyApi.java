/*
 * Declares HTTP endpoints, with Retrofit-style annotations, for privacy toggles and three contact
 * lists: info, sns and blacklist. Each list has the same three calls: a paged GET taking the self
 * number plus page num and size, a POST that sends a PrivacyQuery, and a DELETE that sends a
 * ContactDeleteQuery body. Every method returns Call2 wrapping its response DTO.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactDeleteQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.PrivacyQuery;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;

public interface PrivacyApi {

	/**
	 * Reads the toggle state for a number; the toggleD and toggleB posts below take a
	 * PrivacySelfQuery and also return a PrivacyDTO.
	 */
	@GET("/settings/toggle")
	Call2<PrivacyDTO> getToggle(@Query("number") String number);

	@POST("/settings/toggleD")
	Call2<PrivacyDTO> postDisableSelfPrivacy(@Body PrivacySelfQuery query);

	@POST("/settings/toggleB")
	Call2<PrivacyDTO>  postSelfPrivacy(@Body PrivacySelfQuery query);

	@GET("/contacts/info")
	Call2<PageDTO<PrivacyPO>> getInfoPage(@Query("self") String self, @Query("num") int page, @Query("size") int pageSize);

	@POST("/contacts/info")
	Call2<BaseDTO> postContactInfo(@Body PrivacyQuery query);

	@HTTP(method = "DELETE",path = "/contacts/info",hasBody = true)
	Call2<BaseDTO> deleteContactInfo(@Body ContactDeleteQuery query);

	@GET("/contacts/sns")
	Call2<PageDTO<PrivacyPO>> getSnsPage(@Query("self") String self, @Query("num") int page, @Query("size") int pageSize);

	@POST("/contacts/sns")
	Call2<BaseDTO> postContactSns(@Body PrivacyQuery query);

	@HTTP(method = "DELETE",path = "/contacts/sns",hasBody = true)
	Call2<BaseDTO> deleteContactSns(@Body ContactDeleteQuery query);

	@GET("/contacts/blacklist")
	Call2<PageDTO<PrivacyPO>> getBlacklistPage(@Query("self") String self, @Query("num") int page, @Query("size") int pageSize);

	@POST("/contacts/blacklist")
	Call2<BaseDTO> postBlacklist(@Body PrivacyQuery query);

	@HTTP(method = "DELETE",path = "/contacts/blacklist",hasBody = true)
	Call2<BaseDTO> deleteBlacklist(@Body ContactDeleteQuery query);

	/**
	 * Looks up a single target relative to self and, unlike the list endpoints, takes no page
	 * parameters.
	 */
	@GET("/contacts/people")
	Call2<PrivacyDTO> getPeopleInfo(@Query("self") String self, @Query("target") String target);
}
