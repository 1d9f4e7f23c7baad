//***************************************************************
public class Vrml
{
/**
 * Walks groups depth first: each child of a group is exported recursively, a type 2 object becomes
 * a shape and is also recorded in viewPoints for later framing, and other types are skipped.
 */
public static void writeVrmlRep(long ctxt,int cBCobject,VrmlStream file,BAObjectSelector viewPoints)
{
 int[] elems;

 switch (bCAD.getObjectType(ctxt,cBCobject))
 {
  // Analize group recurcive.
  // Create group and add to it all childs of not embedded groups.
  case 268435456:
   elems=bCAD.analyseGroup(ctxt,cBCobject);
   for (int i=0;i<elems.length;i++)
   {
       writeVrmlRep(ctxt,elems[i],file,viewPoints);
   }
   break;
  // Create shape and add to current transformation group.
  case 2:
      new Vrml_Shape(cBCobject).writeTo(file);
      viewPoints.addElement(cBCobject);
      break;
 }
}


public static void writeViewPoints(long ctxt,VrmlStream file, int objects[])
{
    new Vrml_Viewpoint(ctxt,"Front View",objects).writeTo(file);
    new Vrml_NavigationInfo().writeTo(file);
 
}

}
