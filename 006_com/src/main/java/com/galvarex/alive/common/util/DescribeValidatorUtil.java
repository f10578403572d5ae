package com.galvarex.alive.common.util;

import com.galvarex.alive.common.adapter3.describe.CapacityDefinitionDescribe;
import com.galvarex.alive.common.adapter3.describe.ClearEventDescribe;
import com.galvarex.alive.common.adapter3.describe.FaultStateDescribe;
import com.galvarex.alive.common.adapter3.describe.ProblemEventDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceContainerDescribe;
import com.galvarex.alive.common.adapter3.describe.UnitDescribe;
import com.galvarex.alive.common.adapter3.describe.UnitTypeDescribe;

import java.util.List;
import java.util.TreeSet;

/**
 * Each validator collects every problem it finds instead of stopping at the first. Messages are
 * joined with ", " and errMsg stays null when the result is valid.
 */
public final class DescribeValidatorUtil
{
	/**
	 * This class is to store describe validation result
	 * 
	 *
	 */
	public static class DescribeValidatorResult
	{
		/**
		 * Boolean to indicate whether describe is valid or not
		 */
		public boolean isValid = true;
		
		/**
		 * Contains all the error messages related to invalid describe
		 */
		public String errMsg = null;
	}
	
	/**
	 * Determine whether the key attribute in describe is invalid
	 * Key attribute is invalid when it is null or empty string
	 * @param key
	 * @return
	 */
	public static boolean isKeyAttributeValid(String key)
	{
		// Only null and "" fail; a whitespace-only key such as " " counts as valid.
		return (key != null && !key.isEmpty());
	}
	/**
	 * Validates unit type defined in describe. Unit Type should have a key, 
	 * at least a unit definition should be present and no duplicate order should be present 
	 * @param u
	 * @return
	 */
	public static DescribeValidatorResult validateUnitType(UnitTypeDescribe u)
	{
		DescribeValidatorResult status = new DescribeValidatorResult();
		StringBuilder errMsg = new StringBuilder();
		// A null unit type is itself invalid here, while the list validators treat a null or empty
		// list as valid.
		if(u != null)
		{
			if(!isKeyAttributeValid(u.getKey()))
			{
				errMsg.append("Empty unit type key present, ");
				status.isValid = false;
			}
			if(u.getUnits() == null || u.getUnits().isEmpty())
			{
				// The key may be null or empty at this point; String.format then prints it as
				// "null" or as nothing.
				errMsg.append(String.format("No Unit Definitions are present for unit type %s, ", u.getKey()));
				status.isValid = false;
			}
			else
			{
				// Null units are skipped. The first use of an order is kept and each later repeat
				// adds a message, so an order used three times gives two messages.
				TreeSet<Integer> findDuplicateOrder = new TreeSet<Integer>();
				for(UnitDescribe unit : u.getUnits())
				{
					if(unit == null)
						continue;
					
					if(findDuplicateOrder.contains(unit.getOrder()))
					{
						status.isValid = false;
						errMsg.append(String.format("Duplicate Order %d in describe for Unit definition Key : %s , ", unit.getOrder(), unit.getKey()));
					}
					else
					{
						findDuplicateOrder.add(unit.getOrder());
					}
				}
			}
		}
		else
		{
			errMsg.append("Unit Type is null");
			status.isValid = false;
		}	
		if(!status.isValid)
		{
			status.errMsg = errMsg.toString();
		}
		return status;
	}
	
	/**
	 * Validate unit definition. Each unit type should contain unique unit key
	 * 
	 * @param unitTypes
	 * @return
	 */
	public static DescribeValidatorResult validateUnitTypeDefinition(List<UnitTypeDescribe> unitTypes)
	{
		DescribeValidatorResult status = new DescribeValidatorResult();
		StringBuilder errMsg = new StringBuilder();
		
		// A null or empty list gives a valid result with errMsg left null.
		if(unitTypes != null && !unitTypes.isEmpty())
		{
			// Duplicate unit type keys are not allowed 
			TreeSet<String> findDuplicateUnitTypeKeys =  new TreeSet<String>();
			// occurrence of any duplicate unit keys should be marked for invalid 
			TreeSet<String> findDuplicateUnitKeys = new TreeSet<String>();
			// Unit keys are collected across all unit types, not per type, so the same unit key
			// under two different unit types is reported as a duplicate.
			for(UnitTypeDescribe utd : unitTypes)
			{
				if(utd == null)
					continue;
				
				if(findDuplicateUnitTypeKeys.contains(utd.getKey()))
				{
					status.isValid = false;
					errMsg.append(String.format("Duplicate unit type <UnitType> key %s in describe , ", utd.getKey()));
				}
				else
				{
					findDuplicateUnitTypeKeys.add(utd.getKey());
				}
				
				for(UnitDescribe unit : utd.getUnits())
				{
					if(unit == null)
						continue;
					
					if(findDuplicateUnitKeys.contains(unit.getKey()))
					{
						status.isValid = false;
						errMsg.append(String.format("Duplicate unit definition <Unit> key %s in describe for unit type <UnitType> key %s , ", unit.getKey(), utd.getKey()));
					}
					else
					{
						findDuplicateUnitKeys.add(unit.getKey());
					}
				}
			}
		}
			
		if(!status.isValid)
		{
			status.errMsg = errMsg.toString();
		}
		return status;
	}
	
	/**
	 * Validate capacity definition. Static capacity definition keys must be unique for whole adapter
	 * @param capacityDefinitions
	 * @return
	 */
	public static DescribeValidatorResult validateCapacityDefinitions(List<CapacityDefinitionDescribe> capacityDefinitions)
	{
		DescribeValidatorResult status = new DescribeValidatorResult();
		StringBuilder errMsg = new StringBuilder();
		
		// A null or empty list is valid. Only key uniqueness across definitions is checked here;
		// each definition's own contents go through validateCapacityDefinitionDescribe.
		if(capacityDefinitions != null && !capacityDefinitions.isEmpty())
		{
			TreeSet<String> findDuplicateCapacityDefinition = new TreeSet<String>();
			for(CapacityDefinitionDescribe cdd : capacityDefinitions)
			{
				if(cdd == null)
					continue;
				
				if(findDuplicateCapacityDefinition.contains(cdd.getKey()))
				{
					status.isValid = false;
					errMsg.append(String.format("Duplicate Capacity Definition %s defined in describe, ", cdd.getKey()));
				}
				else
				{
					findDuplicateCapacityDefinition.add(cdd.getKey());
				}
			}
		}
		
		if(!status.isValid)
		{
			status.errMsg = errMsg.toString();
		}
		return status;
	}
	
	/**
	 * Perform validation on capacity definitions -
	 * 1) Each capacity definition should at least have one resource container present
	 * 2) Resource containers should be uniquely defined within the capacity definition
	 * @param c
	 * @return
	 */
	public static DescribeValidatorResult validateCapacityDefinitionDescribe(CapacityDefinitionDescribe c)
	{
		DescribeValidatorResult status = new DescribeValidatorResult();
		StringBuilder errMsg = new StringBuilder();
		if(c != null)
		{
			// Container key uniqueness is scoped to this one capacity definition; the same
			// container key may appear in another definition.
			TreeSet<String> findDuplicateResourceContainerKeys = new TreeSet<String>();
			if(!isKeyAttributeValid(c.getKey()))
			{
				errMsg.append("Empty Capacity Definition key, ");
				status.isValid = false;
			}
			
			// The key check above does not stop this check, so both messages can appear in one
			// result.
			if(c.getResourceContainerDescribes() == null || c.getResourceContainerDescribes().isEmpty())
			{
				errMsg.append("No resource container present, ");
				status.isValid = false;
			}
			else
			{
				for(ResourceContainerDescribe rcd : c.getResourceContainerDescribes())
				{
					if(rcd == null)
						continue;
					
					if(findDuplicateResourceContainerKeys.contains(rcd.getKey()))
					{
						status.isValid = false;
						errMsg.append(String.format("Duplicate Resource Container %s defined in capacity definition %s, ", rcd.getKey(), c.getKey()));
					}
					else
					{
						findDuplicateResourceContainerKeys.add(rcd.getKey());
					}
				}
			}
		}
		else
		{
			errMsg.append("Capacity Definition is null");
			status.isValid = false;
		}
		
		if(!status.isValid)
		{
			status.errMsg = errMsg.toString();
		}
		
		return status;
	}
	
	/**
	 * Perform validation on each resource container -
	 * 1) Key attribute should be present for each resource container
	 * 2) Sub resource containers can not have sub containers
	 * 3) Sub resource container keys within a resource container should be unique
	 * @param rcd
	 * @return
	 */
	public static DescribeValidatorResult validateResourceContainerDescribe(ResourceContainerDescribe rcd)
	{
		DescribeValidatorResult status = new DescribeValidatorResult();
		StringBuilder errMsg = new StringBuilder();
		if(rcd != null)
		{
			if(!isKeyAttributeValid(rcd.getKey()))
			{
				errMsg.append("Empty Resource Container key, ");
				status.isValid = false;
			}
			
			// A container flagged as a sub container fails if it holds any children; a null or
			// empty list counts as none.
			if(rcd.isSubResourceContainer())
			{
				if(rcd.getSubResourceContainers() != null && !rcd.getSubResourceContainers().isEmpty())
				{
					errMsg.append(String.format("Sub resource container %s should not have sub containers, ", rcd.getKey()));
					status.isValid= false;
				}
			}
			else
			{
				if(rcd.getSubResourceContainers() != null && !rcd.getSubResourceContainers().isEmpty())
				{
					// Only direct children are compared, so sub container keys must be unique per
					// parent, not across parents.
					TreeSet<String> findDuplicateResourceContainerKeys = new TreeSet<String>();
					for(ResourceContainerDescribe srcd : rcd.getSubResourceContainers())
					{
						if(srcd == null)
							continue;
						
						if(findDuplicateResourceContainerKeys.contains(srcd.getKey()))
						{
							status.isValid = false;
							errMsg.append(String.format("Duplicate SubResource Container %s is defined in Resource Container %s, ", srcd.getKey(), rcd.getKey()));
						}
						else
						{
							findDuplicateResourceContainerKeys.add(srcd.getKey());
						}
					}
				}
			}
		}
		else
		{
			errMsg.append("Resource Container is null");
			status.isValid = false;
		}
		
		if(!status.isValid)
		{
			status.errMsg = errMsg.toString();
		}
		return status;
	}
	
	/**
	 * Perform the following check for fault states 
	 * Key for newly defined fault state for each resource kind should be unique
	 * @param faultStates
	 * @return
	 */
	public static DescribeValidatorResult validateFaultStates(List<FaultStateDescribe> faultStates)
	{
		DescribeValidatorResult status = new DescribeValidatorResult();
		StringBuilder errMsg = new StringBuilder();
		
		if(faultStates != null && !faultStates.isEmpty())
		{
			// No duplicate fault state are allowed for combination of key + resource kind 
			TreeSet<String> findDuplicateFaultState = new TreeSet<String>();
			
			for(FaultStateDescribe fs : faultStates)
			{
				if(fs == null)
					continue;
				
				// Uniqueness is on key plus resource kind. Key "A" with kind "B" becomes "A-B", so
				// the same fault key is allowed under different resource kinds.
				String rscKindFaultKey = fs.getKey() + "-" + fs.getResourceKindDescribe().getResourceKind();
				if(findDuplicateFaultState.contains(rscKindFaultKey))
				{
					status.isValid = false;
					errMsg.append(String.format("Duplicate Fault State defined for Resource Kind %s in describe, ", rscKindFaultKey));
				}
				else 
				{
					findDuplicateFaultState.add(rscKindFaultKey);
				}
					
			}
		}
		
		if(!status.isValid)
		{
			status.errMsg = errMsg.toString();
		}
		
		return status;
	}
	
	/**
	 * Perform the following checks for a fault state 
	 * 1) Fault state should not have empty key
	 * 2) A resource kind should be associated
	 * 3) At least one problem event should be present
	 * 4) No duplicate problem and clear event should be present
	 * @param fsd
	 * @return
	 */
	public static DescribeValidatorResult validateFaultState(FaultStateDescribe fsd)
	{
		DescribeValidatorResult status = new DescribeValidatorResult();
		StringBuilder errMsg = new StringBuilder();
		if(fsd != null)
		{
			if(!isKeyAttributeValid(fsd.getKey()))
			{
				errMsg.append("Empty Fault State key, ");
				status.isValid = false;
			}
			
			// A missing resource kind is reported, but the checks that follow still run.
			if(fsd.getResourceKindDescribe() == null)
			{
				errMsg.append("Resource kind not present, ");
				status.isValid = false;
			}
			
			// When no problem events are present, clear events are not examined at all.
			if(fsd.getProblemEvents() == null || fsd.getProblemEvents().isEmpty())
			{
				errMsg.append("At least one Problem Event should be present, ");
				status.isValid = false;
			}
			else
			{
				// Problem and clear events share one key set, so a clear event may not reuse a
				// problem event key either.
				TreeSet<String> findDuplicateEvents = new TreeSet<String>();
				for(ProblemEventDescribe pe : fsd.getProblemEvents())
				{
					if(pe == null)
						continue;
					if(findDuplicateEvents.contains(pe.getKey()))
					{
						status.isValid = false;
						errMsg.append(String.format("Duplicate Problem Event %s defined, ", pe.getKey()));
					}
					else
					{
						findDuplicateEvents.add(pe.getKey());
					}
				}
				
				for(ClearEventDescribe ce : fsd.getClearEvents())
				{
					if(ce == null)
						continue;
					if(findDuplicateEvents.contains(ce.getKey()))
					{
						status.isValid = false;
						errMsg.append(String.format("Duplicate Clear Event %s defined, ", ce.getKey()));
					}
					else
					{
						findDuplicateEvents.add(ce.getKey());
					}
				}
			}
		}
		else
		{
			errMsg.append("Fault State is null");
			status.isValid = false;
		}
		
		if(!status.isValid)
		{
			status.errMsg = errMsg.toString();
		}
		
		return status;
	}
}
