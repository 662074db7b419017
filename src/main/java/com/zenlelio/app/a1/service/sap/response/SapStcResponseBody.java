/*
 * Holds the status code of a reply body, writes it into an outgoing frame and turns status values
 * into display text. A body is built with a code that the setter can replace later, and serialize
 * reads whatever value is held when it runs, so a change made before serialization alters what is
 * written. The two static helpers need no instance: one maps a code to localized text with the
 * number appended, the other tests whether a code belongs to a fixed set.
 */
package com.zenlelio.app.a1.service.sap.response;

import android.content.Context;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapStcResponseBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapStcResponseBody
        extends SapBody
        implements I_SapStcResponseBody {

  /**
   * Zero doubles as the success value and as the signal that nothing is written.
   */
  private int statuscode;

  /**
   * Package-private, so only classes in this package can create a body.
   */
  SapStcResponseBody(int statuscode) {
    this.statuscode = statuscode;
  }

  @Override
  public int getStatuscode() {
    return statuscode;
  }

  @Override
  public void setStatuscode(int statuscode) {
    this.statuscode = statuscode;
  }

  @Override
  public void serialize(ArrayList<Byte> frame) {
    // A zero code adds no bytes, so the frame carries a status only when it is nonzero; intToBytes
    // writes the code into the list the caller passed in.
    if (statuscode != 0) {
      ByteUtils.intToBytes(statuscode,frame);
    }
  }

  /**
   * Each listed code picks an Android string resource through the given context, and the result is
   * that text with the code in brackets; for example, -62 gives the timeout text plus " (-62)". A
   * code without a case, such as 7, returns just "7" and never touches the context, so a null
   * context fails only for listed codes.
   */
  public static String toLocalisedString(int statuscode, Context context) {
    String localized;

    // Cases run from the most negative code up to 0 for readability only, since a switch matches
    // exact values whatever their order.
    switch(statuscode) {

      // Every case must end in break; without it, control falls into the next case and the text is
      // replaced by that case's string.
      case -10995:
        localized= context.getString(R.string.status_rem_ctc_remunlock_no_connection);
        break;

      case -10994:
        localized= context.getString(R.string.status_rem_stc_remblock_no_connection_text);
        break;

      case -10976:
        localized=context.getString(R.string.status_rem_stc_remblock_active_text);
        break;

      case -10844:
        localized=context.getString(R.string.status_alm_stc_no_connection_text);
        break;

      case -10821:
        localized=context.getString(R.string.status_alm_stc_arm_ready_text);
        break;

      case -10820:
        localized=context.getString(R.string.status_alm_stc_disarm_override_text);
        break;

      case -10819:
        localized=context.getString(R.string.status_alm_stc_arm_override_text);
        break;

      case -10818:
        localized=context.getString(R.string.status_alm_stc_disarm_timeout_text);
        break;

      case -10817:
        localized=context.getString(R.string.status_alm_stc_arm_timeout_text);
        break;

      case -10562:
        localized=context.getString(R.string.status_eaclass_deny_im_not_found_text);
        break;

      case -10546:
        localized=context.getString(R.string.status_eaclacc_deny_cfg_date_text);
        break;

      case -10545:
        localized=context.getString(R.string.status_eaclacc_deny_cfg_time_text);
        break;

      case -10544:
        localized=context.getString(R.string.status_eaclacc_deny_undefined_text);
        break;

      case -8292:
        localized=context.getString(R.string.status_edeny_devusage_text);
        break;

      case -8282:
        localized=context.getString(R.string.status_erev_global_text);
        break;

      case -8263:
        localized=context.getString(R.string.status_edev_mode_denycom_text);
        break;

      case -8262:
        localized=context.getString(R.string.status_edev_mode_nselective_text);
        break;

      case -8243:
        localized=context.getString(R.string.status_edev_state_ninit_text);
        break;

      case -8242:
        localized=context.getString(R.string.status_edev_state_nfactory_text);
        break;

      case -8233:
        localized=context.getString(R.string.status_eno_connection_text);
        break;

      case -8232:
        localized=context.getString(R.string.status_eext_device_text);
        break;

      case -8224:
        localized=context.getString(R.string.status_elicense_act_deny_text);
        break;

      case -8223:
        localized=context.getString(R.string.status_elicense_available_text);
        break;

      case -8222:
        localized=context.getString(R.string.status_elicense_required_text);
        break;

      case -8213:
        localized=context.getString(R.string.status_ecfgi_support_text);
        break;

      case -8212:
        localized=context.getString(R.string.status_ecfgg_support_text);
        break;

      case -8195:
        localized=context.getString(R.string.status_edata_up_to_date_text);
        break;

      case -8194:
        localized=context.getString(R.string.status_erfu_text);
        break;

      case -8193:
        localized=context.getString(R.string.status_epayl_much_text);
        break;

      case -8192:
        localized=context.getString(R.string.status_epayl_few_text);
        break;

      case -1315:
        localized=context.getString(R.string.status_ecmd_mid_text);
        break;

      case -1314:
        localized=context.getString(R.string.status_ecmd_mcl_text);
        break;

      case -1284:
        localized=context.getString(R.string.status_sap_stc_sapce_no_free_slot_text);
        break;

      case -1216:
        localized=context.getString(R.string.status_etreqg_na_text);
        break;

      case -1215:
        localized=context.getString(R.string.status_etreqs_na_text);
        break;

      case -1214:
        localized=context.getString(R.string.status_eclient_text);
        break;

      case -1195:
        localized=context.getString(R.string.status_eactdup_text);
        break;

      case -1194:
        localized=context.getString(R.string.status_eactprogress_text);
        break;

      case -1188:
        localized=context.getString(R.string.status_ereqg_na_text);
        break;

      case -1187:
        localized=context.getString(R.string.status_ereqs_na_text);
        break;

      case -1186:
        localized=context.getString(R.string.status_ehost_text);
        break;

      case -1185:
        localized=context.getString(R.string.status_emid_unknown_text);
        break;

      case -1184:
        localized=context.getString(R.string.status_emcl_unknown_text);
        break;

      case -264:
        localized=context.getString(R.string.status_enoauth_text);
        break;

      case -263:
        localized=context.getString(R.string.status_eauth_fail_text);
        break;

      case -259:
        localized=context.getString(R.string.status_eversion_text);
        break;

      case -90:
        localized=context.getString(R.string.status_emsgsize_text);
        break;

      case -62:
        localized=context.getString(R.string.status_etimeout_text);
        break;

      case -48:
        localized=context.getString(R.string.status_enotsup_text);
        break;

      case -22:
        localized=context.getString(R.string.status_einval_text);
        break;

      case -16:
        localized=context.getString(R.string.status_ebusy_text);
        break;

      case -12:
        localized=context.getString(R.string.status_enomem_text);
        break;

      case -5:
        localized=context.getString(R.string.status_eio_text);
        break;

      case -2:
        localized=context.getString(R.string.status_enoent_text);
        break;

      case -1:
        localized=context.getString(R.string.status_eperm_text);
        break;

      // Zero has its own text, so success shows as that text followed by " (0)" rather than a bare
      // number.
      case 0:
        localized=context.getString(R.string.status_eok_text);
        break;

      // Returning here skips the bracket suffix, so an unknown code is not printed twice.
      default:
        return String.valueOf(statuscode);
    }

    // The code is appended in decimal with its minus sign, as in "... (-8233)".
    return localized + " (" + statuscode + ")";
  }

  /**
   * Matches the codes handled in the switch above plus -10547 and -10552, which have no case
   * there; such a code counts as known here yet is shown as a bare number, for example "-10552".
   * Any code not listed, including every positive value, returns false.
   */
  static boolean statuscode_is_known(int statuscode) {
    return (statuscode == 0) ||
           (statuscode == -1) ||
           (statuscode == -2) ||
           (statuscode == -5) ||
           (statuscode == -12) ||
           (statuscode == -16) ||
           (statuscode == -22) ||
           (statuscode == -48) ||
           (statuscode == -62) ||
           (statuscode == -90) ||
           (statuscode == -259) ||
           (statuscode == -263) ||
           (statuscode == -264) ||
           (statuscode == -1184) ||
           (statuscode == -1185) ||
           (statuscode == -1186) ||
           (statuscode == -1187) ||
           (statuscode == -1188) ||
           (statuscode == -1194) ||
           (statuscode == -1195) ||
           (statuscode == -1214) ||
           (statuscode == -1215) ||
           (statuscode == -1216) ||
           (statuscode == -1284) ||
           (statuscode == -1314) ||
           (statuscode == -1315) ||
           (statuscode == -8192) ||
           (statuscode == -8193) ||
           (statuscode == -8194) ||
           (statuscode == -8195) ||
           (statuscode == -8212) ||
           (statuscode == -8213) ||
           (statuscode == -8222) ||
           (statuscode == -8223) ||
           (statuscode == -8224) ||
           (statuscode == -8232) ||
           (statuscode == -8233) ||
           (statuscode == -8242) ||
           (statuscode == -8243) ||
           (statuscode == -8262) ||
           (statuscode == -8263) ||
           (statuscode == -8282) ||
           (statuscode == -8292) ||
           (statuscode == -10544) ||
           (statuscode == -10545) ||
           (statuscode == -10546) ||
           (statuscode == -10547) ||
           (statuscode == -10552) ||
           (statuscode == -10562) ||
           (statuscode == -10817) ||
           (statuscode == -10818) ||
           (statuscode == -10819) ||
           (statuscode == -10820) ||
           (statuscode == -10821) ||
           (statuscode == -10844) ||
           (statuscode == -10976) ||
           (statuscode == -10994) ||
           (statuscode == -10995);
  }
}
