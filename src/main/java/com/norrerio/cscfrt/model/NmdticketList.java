/*
 * Carries one ticket's alarm, location, team, reading and status details as plain Strings, with a
 * getter and setter for each field. Each constructor fills a different subset of fields. Since
 * every parameter is a String, Java picks the constructor purely by argument count (5, 15, 19, 20,
 * 25, 29 or 30). Any field the chosen constructor skips stays null until a setter fills it. No
 * value is validated or converted, so times, readings and statuses hold whatever text the caller
 * passed. Because constructors are declared, there is no no-argument constructor, and every caller
 * must use one of these arities.
 */
package com.norrerio.cscfrt.model;

public class NmdticketList
{
    private String ticket_type;
    /**
     * Set only by the 15-, 19- and 20-argument constructors or by setDetail; every other
     * constructor leaves it null.
     */
    private String detail;

    private String alarm_name;

    private String alarm_occured_time;

    /**
     * These two are filled only by the 25- and 30-argument constructors, from parameters named
     * otdr_value and optical_value, or by their setters.
     */
    private String wizard_otdr_reading;
    private String wizard_optical_power_reading_final;
    private String olt_location;

    private String alarm_category;

    private String dstrict;

    private String panchayat;
    /**
     * Taken only by the 19- and 29-argument constructors; otherwise null until setClosed_time is
     * called.
     */
    private String closed_time;

    private String ticket_id;

    private String resource_location;

    private String point_asset_code;

    private String alarm_severity;

    private String bin_type;

    private String zone;

    private String additional_info;

    private String link_failure;

    private String block;

    private String state;

    /**
     * The status group (updated_by_team_status, remarks, status_on) is set by every constructor
     * except the 5-argument one. ont_status and ont_reason are additionally skipped by the
     * 19-argument form.
     */
    private String updated_by_team_status;

    private String ont_status;

    private String ont_reason;

    private String remarks;

    private String status_on;

    /**
     * team_name, name, mobile, designation and forwarded_on are filled only by the 19-, 20-, 29-
     * and 30-argument constructors.
     */
    private String team_name;

    private String name;

    private String mobile;

    private String designation;

    private String forwarded_on;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getWizard_otdr_reading() {
        return wizard_otdr_reading;
    }

    public void setWizard_otdr_reading(String wizard_otdr_reading) {
        this.wizard_otdr_reading = wizard_otdr_reading;
    }

    public String getWizard_optical_power_reading_final() {
        return wizard_optical_power_reading_final;
    }

    public void setWizard_optical_power_reading_final(String wizard_optical_power_reading_final) {
        this.wizard_optical_power_reading_final = wizard_optical_power_reading_final;
    }

    public String getClosed_time() {
        return closed_time;
    }

    public void setClosed_time(String closed_time) {
        this.closed_time = closed_time;
    }

    /**
     * Fills only ticket_id, alarm_name, alarm_occured_time, olt_location and alarm_category. Here
     * ticket_id comes first, whereas the 25-, 29- and 30-argument forms start with ticket_type and
     * take ticket_id eighth. Every other field, including detail, closed_time and all status
     * fields, stays null.
     */
    public NmdticketList (String ticket_id, String alarm_name, String alarm_occured_time, String olt_location, String alarm_category)
    {
        this.ticket_id                      = ticket_id;
        this.alarm_name                     = alarm_name;
        this.alarm_occured_time             = alarm_occured_time;
        this.olt_location                   = olt_location;
        this.alarm_category                 = alarm_category;
    }

    /**
     * Twenty-five-argument form. The first seventeen arguments are the alarm and location fields,
     * then root_cause_tkt, the five status fields from updated_by_team_status to status_on, and
     * finally the two readings. It sets no team or contact fields and neither detail nor
     * closed_time. Because every parameter is a String, two values passed in swapped order still
     * compile and are silently stored in each other's fields.
     */
    public NmdticketList (String ticket_type,String alarm_name,String alarm_occured_time,String olt_location,String alarm_category,
                          String dstrict,String panchayat,String ticket_id,String resource_location,String point_asset_code,
                          String alarm_severity,String bin_type,String zone,String additional_info,String link_failure,
                          String block,String state, String root_cause_tkt, String updated_by_team_status, String ont_status,
                          String ont_reason, String remarks, String status_on, String otdr_value, String optical_value)
    {
        this.ticket_type                    = ticket_type;
        this.alarm_name                     = alarm_name;
        this.alarm_occured_time             = alarm_occured_time;
        this.olt_location                   = olt_location;
        this.alarm_category                 = alarm_category;
        this.dstrict                        = dstrict;
        this.panchayat                      = panchayat;
        this.ticket_id                      = ticket_id;
        this.resource_location              = resource_location;
        this.point_asset_code               = point_asset_code;
        this.alarm_severity                 = alarm_severity;
        this.bin_type                       = bin_type;
        this.zone                           = zone;
        this.additional_info                = additional_info;
        this.link_failure                   = link_failure;
        this.block                          = block;
        this.state                          = state;
        this.root_cause_tkt                 = root_cause_tkt;
        this.updated_by_team_status         = updated_by_team_status;
        this.ont_status                     = ont_status;
        this.ont_reason                     = ont_reason;
        this.remarks                        = remarks;
        this.status_on                      = status_on;
        // The parameter names differ from the field names. Callers read these values back through
        // getWizard_otdr_reading and getWizard_optical_power_reading_final.
        this.wizard_otdr_reading            = otdr_value;
        this.wizard_optical_power_reading_final= optical_value;
    }

    /**
     * Nineteen-argument form. It starts with alarm_name and detail rather than ticket_type, adds
     * the team and contact fields, and ends with closed_time. It takes no ont_status or
     * ont_reason, so those stay null, along with ticket_type, olt_location, resource_location,
     * point_asset_code, bin_type, zone, additional_info, link_failure, root_cause_tkt and both
     * readings.
     */
    public NmdticketList(String alarm_name, String detail, String alarm_occured_time, String alarm_category, String dstrict, String panchayat, String ticket_id, String alarm_severity, String block, String state, String team_name, String name, String mobile, String designation, String forwarded_on, String updated_by_team_status, String remarks, String status_on,String closed_time) {
        this.alarm_name = alarm_name;
        this.detail = detail;
        this.alarm_occured_time = alarm_occured_time;
        this.alarm_category = alarm_category;
        this.dstrict = dstrict;
        this.panchayat = panchayat;
        this.ticket_id = ticket_id;
        this.alarm_severity = alarm_severity;
        this.block = block;
        this.state = state;
        this.team_name = team_name;
        this.name = name;
        this.mobile = mobile;
        this.designation = designation;
        this.forwarded_on = forwarded_on;
        this.updated_by_team_status = updated_by_team_status;
        this.remarks = remarks;
        this.status_on = status_on;
        // closed_time is the final argument here, so a caller that drops it lands on the
        // 18-argument count, which no constructor accepts, and the call does not compile.
        this.closed_time=closed_time;
    }

    /**
     * Fifteen-argument form. It shares its first ten arguments (alarm_name through state) with the
     * 19- and 20-argument forms, then takes the five status fields including ont_status and
     * ont_reason. Team and contact fields, closed_time, ticket_type, the location extras and both
     * readings stay null.
     */
    public NmdticketList(String alarm_name, String detail, String alarm_occured_time, String alarm_category, String dstrict, String panchayat, String ticket_id, String alarm_severity, String block, String state, String updated_by_team_status, String ont_status, String ont_reason, String remarks, String status_on) {
        this.alarm_name = alarm_name;
        this.detail = detail;
        this.alarm_occured_time = alarm_occured_time;
        this.alarm_category = alarm_category;
        this.dstrict = dstrict;
        this.panchayat = panchayat;
        this.ticket_id = ticket_id;
        this.alarm_severity = alarm_severity;
        this.block = block;
        this.state = state;
        this.updated_by_team_status = updated_by_team_status;
        this.ont_status = ont_status;
        this.ont_reason = ont_reason;
        this.remarks = remarks;
        this.status_on = status_on;
    }

    /**
     * Thirty-argument form: the 25-argument form with team_name, name, mobile, designation and
     * forwarded_on inserted between root_cause_tkt and updated_by_team_status. Only detail and
     * closed_time are left null. A new all-String constructor that reuses an arity already taken
     * here will not compile, since these overloads are told apart only by count.
     */
    public NmdticketList(String ticket_type,String alarm_name,String alarm_occured_time,String olt_location,String alarm_category,
                         String dstrict,String panchayat,String ticket_id,String resource_location,String point_asset_code,
                         String alarm_severity,String bin_type,String zone,String additional_info,String link_failure,
                         String block,String state, String root_cause_tkt, String team_name, String name, String mobile,
                         String designation, String forwarded_on, String updated_by_team_status, String ont_status,
                         String ont_reason, String remarks, String status_on, String otdr_value, String optical_value)
    {
        this.ticket_type                    = ticket_type;
        this.alarm_name                     = alarm_name;
        this.alarm_occured_time             = alarm_occured_time;
        this.olt_location                   = olt_location;
        this.alarm_category                 = alarm_category;
        this.dstrict                        = dstrict;
        this.panchayat                      = panchayat;
        this.ticket_id                      = ticket_id;
        this.resource_location              = resource_location;
        this.point_asset_code               = point_asset_code;
        this.alarm_severity                 = alarm_severity;
        this.bin_type                       = bin_type;
        this.zone                           = zone;
        this.additional_info                = additional_info;
        this.link_failure                   = link_failure;
        this.block                          = block;
        this.state                          = state;
        this.root_cause_tkt                 = root_cause_tkt;
        this.team_name                      = team_name;
        this.name                           = name;
        this.mobile                         = mobile;
        this.designation                    = designation;
        this.forwarded_on                   = forwarded_on;
        this.updated_by_team_status         = updated_by_team_status;
        this.ont_status                     = ont_status;
        this.ont_reason                     = ont_reason;
        this.remarks                        = remarks;
        this.status_on                      = status_on;
        this.wizard_otdr_reading            = otdr_value;
        this.wizard_optical_power_reading_final= optical_value;

    }

    /**
     * Twenty-argument form: the 19-argument form without closed_time but with ont_status and
     * ont_reason placed between updated_by_team_status and remarks. Positions diverge from the
     * seventeenth argument on, so a caller moving between these two forms must reorder its
     * arguments, not just append or drop one.
     */
    public NmdticketList(String alarm_name, String detail, String alarm_occured_time, String alarm_category, String dstrict, String panchayat, String ticket_id, String alarm_severity, String block, String state, String team_name, String name, String mobile, String designation, String forwarded_on, String updated_by_team_status, String ont_status, String ont_reason, String remarks, String status_on) {
        this.alarm_name = alarm_name;
        this.detail = detail;
        this.alarm_occured_time = alarm_occured_time;
        this.alarm_category = alarm_category;
        this.dstrict = dstrict;
        this.panchayat = panchayat;
        this.ticket_id = ticket_id;
        this.alarm_severity = alarm_severity;
        this.block = block;
        this.state = state;
        this.team_name = team_name;
        this.name = name;
        this.mobile = mobile;
        this.designation = designation;
        this.forwarded_on = forwarded_on;
        this.updated_by_team_status = updated_by_team_status;
        this.ont_status = ont_status;
        this.ont_reason = ont_reason;
        this.remarks = remarks;
        this.status_on = status_on;
    }
    /**
     * Twenty-nine-argument form. It matches the thirty-argument form for its first twenty-eight
     * arguments, then takes closed_time in place of the two readings. Here the readings and detail
     * stay null.
     */
    public NmdticketList (String ticket_type,String alarm_name,String alarm_occured_time,String olt_location,String alarm_category,
                          String dstrict,String panchayat,String ticket_id,String resource_location,String point_asset_code,
                          String alarm_severity,String bin_type,String zone,String additional_info,String link_failure,
                          String block,String state, String root_cause_tkt, String team_name, String name, String mobile,
                          String designation, String forwarded_on, String updated_by_team_status, String ont_status,
                          String ont_reason, String remarks, String status_on,String closed_time)
    {
        this.ticket_type                    = ticket_type;
        this.alarm_name                     = alarm_name;
        this.alarm_occured_time             = alarm_occured_time;
        this.olt_location                   = olt_location;
        this.alarm_category                 = alarm_category;
        this.dstrict                        = dstrict;
        this.panchayat                      = panchayat;
        this.ticket_id                      = ticket_id;
        this.resource_location              = resource_location;
        this.point_asset_code               = point_asset_code;
        this.alarm_severity                 = alarm_severity;
        this.bin_type                       = bin_type;
        this.zone                           = zone;
        this.additional_info                = additional_info;
        this.link_failure                   = link_failure;
        this.block                          = block;
        this.state                          = state;
        this.root_cause_tkt                 = root_cause_tkt;
        this.team_name                      = team_name;
        this.name                           = name;
        this.mobile                         = mobile;
        this.designation                    = designation;
        this.forwarded_on                   = forwarded_on;
        this.updated_by_team_status         = updated_by_team_status;
        this.ont_status                     = ont_status;
        this.ont_reason                     = ont_reason;
        this.remarks                        = remarks;
        this.status_on                      = status_on;
        this.closed_time=closed_time;

    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getForwarded_on() {
        return forwarded_on;
    }

    public void setForwarded_on(String forwarded_on) {
        this.forwarded_on = forwarded_on;
    }

    public String getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(String ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getAlarm_name() {
        return alarm_name;
    }

    public void setAlarm_name(String alarm_name) {
        this.alarm_name = alarm_name;
    }

    public String getAlarm_occured_time() {
        return alarm_occured_time;
    }

    public void setAlarm_occured_time(String alarm_occured_time) {
        this.alarm_occured_time = alarm_occured_time;
    }

    public String getOlt_location() {
        return olt_location;
    }

    public void setOlt_location(String olt_location) {
        this.olt_location = olt_location;
    }

    public String getAlarm_category() {
        return alarm_category;
    }

    public void setAlarm_category(String alarm_category) {
        this.alarm_category = alarm_category;
    }

    public String getDstrict() {
        return dstrict;
    }

    public void setDstrict(String dstrict) {
        this.dstrict = dstrict;
    }

    public String getPanchayat() {
        return panchayat;
    }

    public void setPanchayat(String panchayat) {
        this.panchayat = panchayat;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getResource_location() {
        return resource_location;
    }

    public void setResource_location(String resource_location) {
        this.resource_location = resource_location;
    }

    public String getPoint_asset_code() {
        return point_asset_code;
    }

    public void setPoint_asset_code(String point_asset_code) {
        this.point_asset_code = point_asset_code;
    }

    public String getAlarm_severity() {
        return alarm_severity;
    }

    public void setAlarm_severity(String alarm_severity) {
        this.alarm_severity = alarm_severity;
    }

    public String getBin_type() {
        return bin_type;
    }

    public void setBin_type(String bin_type) {
        this.bin_type = bin_type;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(String additional_info) {
        this.additional_info = additional_info;
    }

    public String getLink_failure() {
        return link_failure;
    }

    public void setLink_failure(String link_failure) {
        this.link_failure = link_failure;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * root_cause_tkt is assigned by the 25-, 29- and 30-argument constructors. Every other
     * constructor leaves it null unless setRoot_cause_tkt is called.
     */
    public String getRoot_cause_tkt() {
        return root_cause_tkt;
    }

    public void setRoot_cause_tkt(String root_cause_tkt) {
        this.root_cause_tkt = root_cause_tkt;
    }

    /**
     * Declared after its accessors; where a field sits in the class body has no effect on how it
     * is initialised or accessed.
     */
    private String root_cause_tkt;

    /**
     * Concatenates the eighteen fields from ticket_type through root_cause_tkt, and string
     * concatenation prints "null" for any unset one. detail, the readings, closed_time and the
     * team and status fields are not included. For example, two tickets that differ only in
     * remarks print identically.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [ticket_type = "+ticket_type+", alarm_name = "+alarm_name+", alarm_occured_time = "+alarm_occured_time+", olt_location = "+olt_location+", alarm_category = "+alarm_category+", dstrict = "+dstrict+", panchayat = "+panchayat+", ticket_id = "+ticket_id+", resource_location = "+resource_location+", point_asset_code = "+point_asset_code+", alarm_severity = "+alarm_severity+", bin_type = "+bin_type+", zone = "+zone+", additional_info = "+additional_info+", link_failure = "+link_failure+", block = "+block+", state = "+state+", root_cause_tkt = "+root_cause_tkt+"]";
    }


    /**
     * These status setters let one field change after construction without touching the rest. That
     * is the only way to fill ont_status or ont_reason on an object built by the 19-argument form.
     */
    public void setUpdated_by_team_status(String updated_by_team_status) {
        this.updated_by_team_status = updated_by_team_status;
    }

    public void setOnt_status(String ont_status) {
        this.ont_status = ont_status;
    }

    public void setOnt_reason(String ont_reason) {
        this.ont_reason = ont_reason;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus_on(String status_on) {
        this.status_on = status_on;
    }

    public String getUpdated_by_team_status() {
        return updated_by_team_status;
    }

    public String getOnt_status() {
        return ont_status;
    }

    public String getOnt_reason() {
        return ont_reason;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus_on() {
        return status_on;
    }
}
