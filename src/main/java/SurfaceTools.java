/**
 * Builds derived geometry from a picked surface object: a border contour drawn as polylines, an
 * offset copy at a given distance, a wall of triangles joining a surface's open edges to that
 * copy, or offsets of pieces cut by tool objects. bcadmain is the entry point: it holds the
 * editor, asks for a surface, and for any argument other than "border" shows a settings dialog and
 * runs a GCEditor on the shared point field before choosing a branch by the argument string. Every
 * branch takes the distance from the dialog's first double state.
 */
public class SurfaceTools extends bCAD
{ 
  static public void GetSkelet(long ctxt,int object)
  {
    CSurface sur=new CSurface(ctxt,1,1);
      
    sur.GetObjectData(ctxt,object);
     
    sur.CreateNet();
    sur.DrawSkelet();
  }



  public void CreateContour(long ctxt,int object)
  {
    int i;  
    
    setTformIdentity(ctxt);
    IrregularMesh mesh=new IrregularMesh(ctxt,object);
    double BorderLine[][]=mesh.GetBorderLine();

    // Each row of BorderLine becomes one separate polyline.
    for (i=0;i<BorderLine.length;i++)
       createPLine(ctxt,BorderLine[i]);


    
  }
  
  
  InterfaceFrame iF;
  int surface[];
  /**
   * Shared between calls: bcadmain hands this array to GCEditor, then passes it on as the picked
   * position for the offset and wall operations.
   */
  double point[]= new double[3];
  
  public long getVersion()
  {
     return 429396249L;
  }

  public void onInit()
  {
  }
  
  
  //-----------------------------------------------------------------------
  static public int Equidistant(long ctxt,int Objects[],double distance,int Tools[],
                                double point[])
  {
    // check tools
    if (Tools == null) return -1;  

    int i;                                                
    int obj[] = new int[1];
    int temp[];
    // The view transform is read once and applied to the offset of every cut piece.
    Tform Tf=bCAD.getViewTform(ctxt);
    
    // shift object
    BAObjectSelector ResMesh=new BAObjectSelector();  
    
    for (i=0;i<Objects.length;i++)
    {
     obj[0]=Objects[i];
     // Each object is cut on its own by all tool objects; a null result skips that object.
     if ((temp=Knife.doCut_Mesh(ctxt,Tools,obj,true,true))!=null)
      {
        for (int j = 0; j < temp.length; j++) 
        {                          // for each result...
            
          IrregularMesh ir=new IrregularMesh(ctxt,temp[j]);  
          ResMesh.addElement(ir.Equidistant(distance,Tf));
          
          // Each cut piece is temporary and is deleted right after its offset is computed.
          bCAD.deleteObject(ctxt, temp[j]);                   // delete it
        }
      }
    
    }
    
    if (!ResMesh.isEmpty())
    {  
     }
    
   // Returns 0 even when nothing was cut; -1 is returned only for null Tools.
   return 0; 
  }    
  
  
  
  static public int Equidistant(long ctxt,int object,double distance,
                                double point[])
         
 {
  int pickedTrg=0;
  
 IrregularMesh mesh=new IrregularMesh(ctxt,object);

 pickedTrg = mesh.FindPickedTriangle(point);
  // A miss falls back to the first triangle, so the mesh needs at least one triangle.
  if (pickedTrg == -1) pickedTrg = 0;
  
  double Nrm[] = mesh.triangles[pickedTrg].GetNrm().GetSourse();
 
  // The dialog starts from the picked normal, point and distance; its angle field, read after it
  // closes, drives the offset.
  SelectNormalFrame frame=new SelectNormalFrame(ctxt,Nrm,point,distance);
    
  frame.showDialog();
 
  return mesh.Equidistant(distance,frame.angle);
 }







//**********************************
  static public int MakeBox(long ctxt,int object,double distance,double point[]) 
  {
    int offset_id,tr;
    int retId = -1,
        i,j;
    
    
    // coord1 is later indexed with the original's vertex numbers, so vertex k of the offset is
    // taken to match vertex k of object.
    offset_id=Equidistant(ctxt,object,distance,point);
    double coord[]=bCAD.getVertices(ctxt,object),coord1[]=bCAD.getVertices(ctxt,offset_id);
    int edges[]=bCAD.getEdges(ctxt,object);
    int faces[]=bCAD.getFaces(ctxt,object,true); 
    
    // edge_faces counts how many face entries name each edge, with faces read as edge indices; an
    // edge counted once is an open border edge, and border_count counts those.
    int edge_faces[]= new int[edges.length/2];
    
    for(i=0;i<faces.length;i++)
    {
      edge_faces[faces[i]]++;
    }
    
    int border_count=0;
    
    for(i=0;i<edge_faces.length;i++)
      if(edge_faces[i]==1) border_count++;
    
    // Each border edge gives four points (12 doubles) and two triangles (6 indices);
    // border_count=3 gives bodyc=36, offset_start=18, field of 6 and triangles of 18.
    int bodyc=border_count*2*3*2;
    int offset_start=border_count*2*3;
    int field[]=new int[border_count*2];
    int triangles[]=new int[border_count*6];
    int flag[]=new int[border_count*6];
    double vert[]=new double[bodyc]; 
    
    for(i=0,j=0;i<edge_faces.length;i++)
      
      if(edge_faces[i]==1)
      {
        field[j++]=edges[i*2];
        field[j++]=edges[i*2+1];
      }
    
    
    // One flag per triangle index, the same six-value pattern for each edge's pair of triangles.
    for(i=0;i<flag.length;)
     {
       
       flag[i++]=1;
       flag[i++]=1;
       
       flag[i++]=0;
       flag[i++]=0;
       
       flag[i++]=1;
       flag[i++]=1;
     } 
    
    
    
    
    
    
    
    // The first half of vert holds original coordinates of the border endpoints in field order;
    // the half starting at offset_start holds the matching offset coordinates.
    for(i=0,j=0;i<offset_start;i=i+3,j++)
    {
      tr=field[j]*3;
     vert[i]=coord[tr];
     vert[i+1]=coord[tr+1];
     vert[i+2]=coord[tr+2];
     
     vert[offset_start+i]=coord1[tr];
     vert[offset_start+i+1]=coord1[tr+1];
     vert[offset_start+i+2]=coord1[tr+2];
    }
    
    
    
    int nn=field.length;
    // Each pass consumes edge entries i and i+1 and emits the quad i, nn+i, nn+i+1, i+1 as two
    // triangles; with border_count=1, nn=2 and triangles is 0,2,3,0,3,1.
    for(i=0,j=0;i<field.length;i++)
    {
      
      triangles[j]=i;
      triangles[j+1]=nn+i;
      triangles[j+2]=nn+i+1;
      
      triangles[j+3]=i;
      triangles[j+4]=nn+i+1;
      triangles[j+5]=i+1;
      i++;
      j=j+6;
    }
    
    retId=bCAD.createSurface(ctxt,vert,triangles,flag);
    
    

   return retId;
  }   

   
    

//*********************************************************************************************************


public void bcadmain(long ctxt)
{   

 BAObjectSelector selector;
 GCEditor editor;

 selector = new BAObjectSelector(ctxt);
 

 // hold editor
 holdEditor(ctxt); 
 surface=selector.selectBcObjects(Messenger.GetString(1),2,
                               true,true,1);
 if (surface==null) { fetchEditor(ctxt); return; }
 
 // Border mode needs neither the settings dialog nor a position pick.
 if(getArguments().equalsIgnoreCase("border"))
   { 
    CreateContour(ctxt,surface[0]);
    fetchEditor(ctxt);
    return;
   }
  

   iF=new ShiftToolsFrame();
   iF.showDialog();
  
  
  if (!iF.result)
   {  selector.clearContent();
      fetchEditor(ctxt);
      return;
   }
  
  
  // we use GC editor to specify positioning
  editor= new GCEditor(ctxt,point);
  editor.runEditor();
  
  
  if(getArguments().equalsIgnoreCase("shift"))
   {
    Equidistant(ctxt,surface[0],iF.sets.GetDState(0),point);
   }
 
  
  if(getArguments().equalsIgnoreCase("box"))
   {
    MakeBox(ctxt,surface[0],iF.sets.GetDState(0),point);
   }
 
 
 
 
 if(getArguments().equalsIgnoreCase("shift_area"))
  {
   // Repeats pick tools, offset all selected surfaces through them, reselect and reopen the
   // dialog; an empty pick, an empty selection or a cancelled dialog returns.
   while (true)
    {
     int tools[]=pickObject(ctxt,Messenger.GetString(4),true,65536,new double[3]);
   
     if (tools==null)
      {
       selector.clearContent();
       fetchEditor(ctxt);
       return;
      }
    
      // Uses the whole surface array, and the point from the single GCEditor run before the loop.
      Equidistant(ctxt,surface,iF.sets.GetDState(0),tools,point);
     selector.clearContent();
    
     surface=selector.selectBcObjects(Messenger.GetString(1),2,
                                true,true,1); 
     
        
     if (surface==null) { fetchEditor(ctxt); return; }
     iF=new ShiftToolsFrame();
     iF.showDialog();
     if (!iF.result)
      {  selector.clearContent();
         fetchEditor(ctxt);
         return;
      } 
    }   
  }
 
 fetchEditor(ctxt);
 
}  
}
