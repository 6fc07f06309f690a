/*
 * Fills the tables an AnnotationDatabase is asked for, using only fixed class and field names. The
 * InjectView entry records which fields of FrgVerify and FrgCheck receive views. The
 * injection-point set names those same two classes, and the bindable set lists the view and
 * fragment-manager types. The method and constructor tables are left as they were passed in.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

public class AnnotationDatabaseImpl extends AnnotationDatabase {

	@Override
	public void fillAnnotationClassesAndFieldsNames(
			HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
		
		String annotationClassName = "roboguice.inject.InjectView";
		// Get-or-create, so an InjectView entry already in the outer map keeps its other classes
		// and only gains these two.
		Map<String, Set<String>> mapClassWithInjectionNameToFieldSet= mapAnnotationToMapClassWithInjectionNameToFieldSet
				.get(annotationClassName);
		if (mapClassWithInjectionNameToFieldSet == null) {
			mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName,
					mapClassWithInjectionNameToFieldSet);
		}
		String className = "yly.boyorgirl.FrgVerify";
		Set<String> fieldNameSet = new HashSet<String>();
		fieldNameSet.add("lblVerifyMessage");
		fieldNameSet.add("txtVerifyMother");
		fieldNameSet.add("txtVerifyFather");
		fieldNameSet.add("btnVerify");
		fieldNameSet.add("txtVerifyChild");
		
		// put replaces any set this class name already had; FrgCheck below gets its own set, not a
		// shared one.
		mapClassWithInjectionNameToFieldSet.put(className, fieldNameSet);

		 className = "yly.boyorgirl.FrgCheck";
		Set<String> fieldNameSet1 = new HashSet<String>();
		fieldNameSet1.add("txtVerifyMother");
		fieldNameSet1.add("txtVerifyFather");
		fieldNameSet1.add("btnVerify");
		
		mapClassWithInjectionNameToFieldSet.put(className, fieldNameSet1);

}

	@Override
	public void fillAnnotationClassesAndMethods(
			HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet
		) {
	}

	@Override
	public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet)
	{
	}

	/**
	 * These names match the two class keys added under InjectView above.
	 */
	@Override
	public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
		classesContainingInjectionPointsSet.add("yly.boyorgirl.FrgVerify");
		classesContainingInjectionPointsSet.add("yly.boyorgirl.FrgCheck");
}

	@Override
	public void fillBindableClasses(HashSet<String> injectedClasses) {
	
		
		injectedClasses.add("android.widget.Button");
		injectedClasses.add("android.widget.TextView");
	    // Each FragmentManager type is added only if its FragmentUtil flag is true at the moment
	    // this runs.
	    if(FragmentUtil.hasNative)   injectedClasses.add("android.app.FragmentManager");
	    if(FragmentUtil.hasSupport)  injectedClasses.add("android.support.v4.app.FragmentManager");
	}
}
