/*
 * Loads the current user's menu permissions and answers queries over them. The constructor reads
 * the stored user record through ChitChatSQL, parses its menuAuthInfo string with JsonAnalytical
 * and keeps the parsed result in the field map. Every query then reads the list under content,
 * whose entries carry a menuKey and, for getMapById, children lists nested up to two more levels.
 * List queries keep matching top-level entries in content order; single-entry queries return the
 * first match or a new empty map, never null.
 */
package com.galderel.kaiyuan.data;

import android.content.Context;

import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.config.ChitChatSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Jurisdiction {

    JsonAnalytical jsa=new JsonAnalytical();
    /**
     * Holds the raw user record only inside the constructor, then the parsed menu tree that every
     * query reads.
     */
    Map<String,Object> map;
    ChitChatSQL sql;
    JurData jur=new JurData();
    public Jurisdiction(Context context) {
        sql=new ChitChatSQL(context);
        map =(Map)sql.userInformation();
        // The stored record must hold menuAuthInfo as a String for this cast; the parsed result
        // replaces the record, which is not kept.
        map=jsa.JsonRe((String) map.get("menuAuthInfo"));
    }
    /**
     * Collects the four top-level entries whose keys JurData.getEcardFragment maps to null; a key
     * missing from the user's menu is simply absent from the result.
     */
    public List<Map<String ,Object>> getListDaily(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");
        List<Map<String,Object>>listMap=new ArrayList<Map<String, Object>>();
        for(int i=0;i<list.size();i++){
            // This local shadows the field, which is why content is read through this.map above.
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("school_safety_teacher")||map.get("menuKey").equals("school_safety_parent")||map.get("menuKey").equals("school_oa_teacher")||
                    map.get("menuKey").equals("school_life_teacher")){
                listMap.add(map);
            }
        }

        return listMap;
    }
    /**
     * Same filter as getListDaily, for the three null-valued keys of JurData.getEschoolFragment.
     */
    public List<Map<String ,Object>> getListCampus(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");
        List<Map<String,Object>>listMap=new ArrayList<Map<String, Object>>();
        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("school_study_teacher")||map.get("menuKey").equals("school_study_parent")||map.get("menuKey").equals("school_message_comm")){
                listMap.add(map);
            }
        }

        return listMap;
    }
    /**
     * Scans only top-level entries and returns the first whose menuKey is friends_talk, or a fresh
     * empty map, so callers test isEmpty instead of null.
     */
    public Map<String ,Object> getListSchool(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");

        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("friends_talk")){
                return  map;
            }
        }

        return new HashMap<String, Object>();
    }
    /**
     * Same top-level scan as getListSchool, keyed on chat_group; the getters that follow repeat it
     * with their own keys.
     */
    public Map<String ,Object> getListGroup(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");

        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("chat_group")){
                return  map;
            }
        }

        return new HashMap<String, Object>();
    }
    public Map<String ,Object> getSoftware(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");

        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("software_renewal")){
                return  map;
            }
        }

        return new HashMap<String, Object>();
    }
    public Map<String ,Object> getJoin(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");

        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("join_us_team")){
                return  map;
            }
        }

        return new HashMap<String, Object>();
    }

    public Map<String ,Object> getContacts(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");

        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("parents_contacts_teacher")){
                return  map;
            }
        }

        return new HashMap<String, Object>();
    }

    public Map<String ,Object> getIntegral(){
        List<Map<String,Object>>list= (List<Map<String, Object>>) this.map.get("content");

        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("user_integral")){
                return  map;
            }
        }

        return new HashMap<String, Object>();
    }


    public List<Map<String ,Object>> getListNews(){
        // Here map still names the field, because the loop's local map is declared later, inside
        // the loop body.
        List<Map<String,Object>>list= (List<Map<String, Object>>) map.get("content");
        List<Map<String,Object>>listMap=new ArrayList<Map<String, Object>>();
        for(int i=0;i<list.size();i++){
            Map<String,Object> map=list.get(i);
            if(map.get("menuKey").equals("message_class_dynamic_teacher")||map.get("menuKey").equals("message_school_oa_teacher")||
                    map.get("menuKey").equals("message_daily_task_teacher")||map.get("menuKey").equals("message_student_dynamic_parent")||
                    map.get("menuKey").equals("message_school_dynamic_parent")||map.get("menuKey").equals("message_spend_notice_parent")
                    ||map.get("menuKey").equals("message_report_forms")||map.get("menuKey").equals("message_sw_upgrades")
                    ||map.get("menuKey").equals("message_information_parent")||map.get("menuKey").equals("message_pay_notice_parent")){
                listMap.add(map);
            }
        }

        return listMap;
    }
    // Searches up to three levels of the menu tree for the entry with the given menuKey
    public Map<String,Object> getMapById(String id ){
        // Stays empty until a match; the map0.size()<=0 loop conditions use that to stop the outer
        // loops, since each break leaves only its own loop.
        Map<String,Object> map0=new HashMap<String, Object>();
        List<Map<String,Object>> list= (List<Map<String, Object>>)this.map.get("content");

        for(int i=0;i<list.size()&&map0.size()<=0;i++){
            // Children are read before the key test but used only after it, so any unmatched entry
            // must have a non-null children list; the same holds one level down.
            List<Map<String,Object>> list1= (List<Map<String, Object>>)list.get(i).get("children");
            if(list.get(i).get("menuKey").equals(id)){
                map0=list.get(i);
                break;
            }
            for(int ii=0;ii<list1.size()&&map0.size()<=0;ii++){
                List<Map<String,Object>> list2= (List<Map<String, Object>>)list1.get(ii).get("children");
                if(list1.get(ii).get("menuKey").equals(id)){
                    map0=list1.get(ii);
                    break;
                }
                // Example: the id sits on a grandchild of the second top-level entry. The first
                // entry and its subtree miss, the grandchild matches and breaks here, then the ii
                // and i conditions see map0 non-empty and stop. The search is depth-first, so the
                // first match in that order wins.
                for(int iii=0;iii<list2.size();iii++){
                    if(list2.get(iii).get(("menuKey")).equals(id)){
                        map0=list2.get(iii);
                        break;
                    }
                }
            }
        }

        // Returns the entry object from the parsed tree itself, not a copy, so changes to it show
        // in later queries.
        return map0;
    }
}
