package unnamed;

import lombok.ToString;

/**
 * One contact found in recognized speech by InputName: which name matched, how far it is from the
 * spoken text, and where in that text it was found.
 */
@ToString
public class MatchResult {

    public String name;
    public int nameType;        // 0: remark, 1: userName
    public String contactId;
    public int distance;        // 0 for a full pinyin match
    public String matchedText;
    public int startIndex;
    public int length;
    public String orgName;

    public void setName(String name) {
        this.name = name;
    }

    public int getNameType() {
        return nameType;
    }

    public void setNameType(int nameType) {
        this.nameType = nameType;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setMatchedText(String matchedText) {
        this.matchedText = matchedText;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
