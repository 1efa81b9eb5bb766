package com.welletec.android.library;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Hands out positive int ids for objects, keeping the free ids as a list of inclusive (first,
 * second) ranges.
 */
public class IdAllocator{
	private ArrayList m_idRanges;
	private HashMap m_valuesById;
	
	IdAllocator(){
		m_idRanges=new ArrayList(16);
		// Ids run from 1 to MAX_VALUE; 0 means no id could be allocated
		m_idRanges.add(new Pair<Integer,Integer>(1,Integer.MAX_VALUE));
		m_valuesById=new HashMap(64);
	}	
	/**
	 * Takes the first id of the first free range, so a fresh allocator yields 1, 2, 3 and so on.
	 * Returns 0 without storing obj once no free range remains.
	 */
	final int allocateId(Object obj){
		int id=0;
		if(m_idRanges.size()>0){
			Pair<Integer,Integer>range=(Pair<Integer, Integer>) m_idRanges.get(0);
			id=range.first;
			
			// equals, not ==, because boxed Integers outside the small cache are distinct objects.
			if(range.first.equals(range.second)) // Have we used up the entire range?
				m_idRanges.remove(0);
			else m_idRanges.set(0,new Pair<Integer, Integer>(range.first+1,range.second));
			
			m_valuesById.put(id,obj);
		}
		return id;
	}
	public final Collection getValues(){
		return m_valuesById.values();
	}
	/**
	 * Ids of 0 or below are ignored. The id must not already be free; the assert checks it against
	 * each range.
	 */
	final void release(int id){
		// Return the id to the free ranges, joining it to a neighbouring range where possible
		if(id>0){			
			m_valuesById.remove(id);
			int index=0;
			final int count=m_idRanges.size();
			if(count>0){
				while(index<count){
					Pair<Integer,Integer>range=(Pair<Integer, Integer>) m_idRanges.get(index);
					if(index>0){
						int test=(range.first>1?range.first-1 : Integer.MAX_VALUE);
						if(id==test){
							m_idRanges.set(index,new Pair<Integer, Integer>(id,range.second));
							break;
						}
						boolean rangeWraps=(1<test);
						if(rangeWraps ? id>1 || id<test : id>1 && id<test) {
							m_idRanges.add(index,new Pair<Integer, Integer>(id,id));
							break;
						}
					}					
					boolean rangeWraps=range.second<range.first;
					boolean inRange=rangeWraps ? id>=range.first || id<=range.second : id>=range.first && id<=range.second;
					assert(!inRange);
					// Id just past this range's end; after MAX_VALUE it wraps to 1.
					int test=(range.second<Integer.MAX_VALUE?range.second+1 : 1);
					if(id==test){
						// Value after the current range
						Pair<Integer,Integer>nextRange=null;
						if(index+1<count) nextRange=(Pair<Integer, Integer>) m_idRanges.get(index+1); 
						if(nextRange!=null){
							test=(nextRange.first>1?nextRange.first-1 : Integer.MAX_VALUE);
							if(id==test){
								// Value between two ranges, join them together.
								m_idRanges.set(index, new Pair<Integer, Integer>(range.first,nextRange.second));
								m_idRanges.remove(index+1);
								break;
							}
						}						
						m_idRanges.set(index, new Pair<Integer, Integer>(range.first,id));
						break;
					}
					
					index++;
				}
			}
			if(index==count){
				// Add as a new range as at this point we tested all range boundaries and couldn't find
				// a join any where.
				m_idRanges.add(new Pair<Integer, Integer>(id,id));
			}
		}
	}
	public final Object getValue(int id){
		return m_valuesById.get(id);
	}
}
