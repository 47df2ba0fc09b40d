/*
 * Plain value object that carries one picked MemberInfo, set once in the constructor and read
 * through getMember; toString prints the member's own toString.
 */
package unnamed;

import com.melritia.admin.domain.MemberInfo;

/**
 * Event carrying the member picked in the member search.
 */
public class SearchMemberResultEvent {

    public MemberInfo member;

    public SearchMemberResultEvent(MemberInfo member) {
        this.member = member;
    }

    public MemberInfo getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "SearchMemberResultEvent{" +
                "member=" + member +
                '}';
    }
}
