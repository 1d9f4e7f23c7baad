/*
 * Keeps a working copy of one ext of an attached mesh as flat arrays: vertices as x,y,z triples,
 * edges as (point, point, visibility) triples, and faces as triples of edge numbers. InitGeometry
 * copies these arrays, builds one Triangle and three corner attributes per face, and then calls
 * CreateDependency to build the per-point neighbour lists that picking and edge chaining walk. The
 * screen-space pick and select methods read screen_vertices and screenTf, so BringVerticesToScreen
 * must run before them. Edge choices are stored in selected_edges using the current do_select
 * value, and Apply writes the edge array back to the mesh. Equidistant moves the vertices along
 * averaged triangle normals and builds a new surface from the result.
 */
import java.util.Vector;

public class IrregularMesh extends Mesh {
	
   /**
    * Sign factor for offsetting. AdjustNIndex(Tform) sets it to +1 or -1, AdjustNIndex(double)
    * sets it to any value, and Equidistant(h, tf) uses only its sign.
    */
   protected double  nrm_index  = 1.0;
   
   /**
    * Per-edge states held in selected_edges. Visible edges start as unselected and hidden edges
    * start as disabled. UnselectBorderEdges also sets border edges to disabled.
    */
   private static final int selected    =  1;
   private static final int unselected  = -1;
   private static final int disabled    =  0;
   
   /**
    * Value that every select method writes. InvertSelectValue toggles it between selected and
    * unselected, which turns the same tools into deselection.
    */
   private int    do_select  = selected;
   /**
    * Number of exts on the attached mesh. SetExt accepts only indices below this value.
    */
   protected int ext_count = 1;
   /**
    * Edge number n starts at offset 3n. FindPickedEdge and GetEdgeByPointsIndex return this
    * offset, not n.
    */
   protected int edges[];
   protected int faces[];
   protected double vertices[];
   
   /**
    * Built by CreateDependency and indexed by point. For each i, nearby_points[p][i] is the far
    * end of edge nearby_edges[p][i], because both lists are filled in the same edge order.
    */
   public  int[][] nearby_points;
   public  int[][] nearby_edges;
   public  int[][] nearby_triangles;
   public  int[][] triangles_vertices;
   private Tform screenTf;
   private double[] screen_vertices;
   protected int[] attributes;
   /**
    * One state per edge, indexed by edge number (offset divided by 3).
    */
   protected int[] selected_edges;
   public  Triangle triangles[];
   private  SelectArea area;
   
   /**
    * Builds arrays of the combined lengths, keeping this mesh's data first. Point indices in the
    * second edge block are offset by this mesh's point count, and face entries by its edge count;
    * for example, with 4 points the index 1 becomes 5. Visibility flags are copied unchanged.
    */
   private void Combine( IrregularMesh other )
	{
	   int            verlen = vertices.length   + other.vertices.length;
	   int            edglen = edges.length      + other.edges.length;
	   int            fcslen = faces.length      + other.faces.length;
	   double         [] vrttemp = new double[verlen];
	   int    [] edgtemp = new int[edglen];
	   int    [] fcstemp = new int[fcslen];
	   int k;
	
	   for ( k=0; k< vertices.length; k++ )
			 vrttemp[k] = vertices[k];
	
       k = vertices.length;
	
	   for ( int ik= 0; ik< other.vertices.length; ik++ )
			 vrttemp[ik+k ] = other.vertices[ik];
	
	   for ( k=0 ; k< edges.length; k++ ) 
		 edgtemp[k] = edges[k];

	   k = edges.length;
	   
	   int numpoints = vertices.length/3;
	 
	   for ( int ik=0; ik< other.edges.length; ik+=3 )
	   {
		   edgtemp[k + ik ] =  numpoints + other.edges[ik];
		   edgtemp[k + ik+1] = numpoints + other.edges[ik+1];
		   edgtemp[k + ik+2] = other.edges[ik+2];
	       
	   }
	
	   for ( k=0 ; k< faces.length; k++ ) 
	   {
		 fcstemp[k] = faces[k];
	
	   }

	   k = faces.length;
		numpoints = edges.length/3;
	   for ( int ik=0; ik< other.faces.length; ik+=3 )
	   {
		   fcstemp[k + ik] = numpoints + other.faces[ik];
	       fcstemp[k + ik+1] = numpoints + other.faces[ik+1];
	       fcstemp[k + ik+2] = numpoints + other.faces[ik+2];
	
	   }
	
        vertices = vrttemp  ;
       edges    = edgtemp;
       faces    = fcstemp;
        
 	   InitGeometry( true );
		
	}
   
   
   /**
    * Returns the other end of the edge. For edge (5,9), passing 5 gives 9 and passing 9 gives 5.
    * If notThisPoint is neither end, the first end is returned.
    */
   private int GetEdgePoint( int edgeNum, int notThisPoint )
   {
	   if (edges[edgeNum*3] == notThisPoint)
			 return edges[edgeNum*3+1];
	   else return edges[edgeNum*3];
   }
   
   public final double[] GetPoint( int nPoint )
   {
	   double vert[] = new double[3];
	   int    off    = nPoint * 3;
	   
	   vert[0]     = vertices[off];
	   vert[1]     = vertices[off + 1];
	   vert[2]     = vertices[off + 2];
	   
	   return vert;
   }
   
   /**
    * The screen flag selects screen_vertices instead of the world coordinates. The result is a new
    * array, so callers may modify it.
    */
   public final double[] GetPoint( int nPoint, boolean screen )
   {
	   double[] vert = new double[3];
	   int    off    = nPoint * 3;
	   
	   if (screen)
	   {    
		    vert[0]     = screen_vertices[off];
		    vert[1]     = screen_vertices[off + 1];
		    vert[2]     = screen_vertices[off + 2];
	   }
	   else 
	   {
		    vert[0]     = vertices[off];
		    vert[1]     = vertices[off + 1];
		    vert[2]     = vertices[off + 2];
	   }
		   
	   return vert;
   }
   
   private void InitGeometry( boolean forced )
   {
	   if  ( !forced )
		     return;
   }
   
   /**
    * Until BringVerticesToScreen runs, screen_vertices holds the world coordinates.
    */
   public void InitGeometry( EXT3D ext )
   {
	    vertices = ext.vertices.clone();
	    screen_vertices = vertices.clone(); 
	    edges   =  ext.edges.clone();
	    faces   =  ext.faces.clone();
		// One attribute per face slot: 1 if the edge in that slot is visible, otherwise 0.
		attributes = new int[faces.length];
        triangles = new Triangle[faces.length/3];
		triangles_vertices = new int[faces.length/3][];
		selected_edges = new int[edges.length/3];
		for ( int i=0,k=0; i<faces.length; i+=3 ){
			// ext.get_vertices(k) gives the three point indices of face k. These indices build the
			// Triangle here and later feed CreateSurface.
			triangles_vertices[k] = ext.get_vertices(k);
			
			CVector p0 = new CVector(vertices[ 3*triangles_vertices[k][0] ],
			                         vertices[ 3*triangles_vertices[k][0]+1 ],
                                     vertices[ 3*triangles_vertices[k][0]+2 ]);
			
			CVector p1 = new CVector(vertices[ 3*triangles_vertices[k][1] ],
                    vertices[ 3*triangles_vertices[k][1]+1 ],
                    vertices[ 3*triangles_vertices[k][1]+2 ]);
			
			CVector p2 = new CVector(vertices[ 3*triangles_vertices[k][2] ],
                    vertices[ 3*triangles_vertices[k][2]+1 ],
                    vertices[ 3*triangles_vertices[k][2]+2 ]);
			
			triangles[k] = new Triangle( p0, p1, p2 );
			
			attributes[i] = GetVisible(edges[faces[i]*3+2], 1, 0);	
			attributes[i+1] = GetVisible(edges[faces[i+1]*3+2], 1, 0);	
			attributes[i+2] = GetVisible(edges[faces[i+2]*3+2], 1, 0);	
			
			k++;
		}		
		// Must run after edges is copied and selected_edges is allocated, because it writes the
		// initial edge states into selected_edges.
		CreateDependency();
		created = true;		   
   }
   
   public final void AdjustNIndex( double value )
   {
	   nrm_index = value;
   }
   
   /**
    * Projects the points while keeping depth, then takes the triangle at the point with the
    * largest screen z. Its normal is transformed and compared with +z: a dot product of 0 or less
    * gives -1, anything else gives +1.
    */
   public final  void AdjustNIndex( Tform tf )
   {
	     CVector z_axis  =  new CVector(0, 0, 1 );
		int     nearest;
		
		BringVerticesToScreen( tf, true );
		nearest = FindNearestTriangle( z_axis );
		
			CVector tempNrm = new CVector( triangles[nearest].GetNrm() );
			tf.tform_Vector( tempNrm.vect, tempNrm.vect, false );
		    
		// if not, flip normal direction
		if ( z_axis.MultScalar( tempNrm ) <= 0.0)
		{
			nrm_index = -1;
		}
		else
			nrm_index =  1;	
	
   }
   
   /**
    * Looks for an edge number that appears in both points' edge lists and returns its offset 3n,
    * or -1 if there is none. Example: point 2 has edges {0,4} and point 7 has edges {4,6}, so the
    * result is 12. The first match in Point_A's order wins.
    */
   public final int GetEdgeByPointsIndex( int  Point_A,  int Point_B )
   {
	   for( int i=0; i<nearby_edges[Point_A].length; i++ )
		   for ( int k=0; k<nearby_edges[Point_B].length; k++ )
			    if ( nearby_edges[Point_A][i]==nearby_edges[Point_B][k]  )
			    	 return (nearby_edges[Point_A][i]) *3;
	   
	   return -1;
   }
   
   
   /**
    * Groups the border edges into connected chains and returns each chain as a list of edge
    * numbers in walk order.
    */
   private int[][]  ArrangeEdgeVertices()
   {
		int i,k = 0;
		int[] _border = GetBorderEdges();
	    int[] used        = new int[_border.length];
	    Vector tuples     = new Vector();
	    Vector _return    = new Vector();

	    while ( true )
	    {
			k=0;
			// Finds the first border edge not yet placed in a chain. The used flags start at 0,
			// the value of disabled.
			for ( i=0; i< used.length; i++ )
				 if ( used[i] == disabled )
				 {
					 k=i;
					 break;
				 }
			
			// No unused border edge is left, so every chain has been built.
			if ( i == used.length )
				 break;
			
			
			int p0 = edges[ _border[k] * 3 ];		
			// e_buff holds the edge just walked, so the scan does not step straight back along it.
			int e_buff = -1; 
			tuples.removeAllElements();
			
			// walk along connected border edges, restarting the scan from each new point
			for ( i=0; i< nearby_edges[p0].length; i++ )
			{
				k = nearby_edges[p0][i];
				if ( e_buff==k ) 
					 continue;
				
				for ( int mark=0; mark<_border.length; mark++ )
					 if ( used[mark]!=selected && k == _border[mark] )
					 {
						 e_buff = k;
						 tuples.addElement(new Integer(e_buff));	
						 p0  = GetEdgePoint( e_buff, p0 );
						 // Setting i to -1 makes the scan restart at index 0 of the new point's
						 // edge list. The walk ends when no unused border edge touches the point.
						 i = -1;
						 used[mark] = selected;
						 break;
					 }
				
			}
			tuples.trimToSize();
			// A clone is stored because tuples is cleared and reused for the next chain.
			_return.addElement( tuples.clone() );	
	    }
		
	   _return.trimToSize();
	   int[][] ret_val = new int[_return.size()][];
	   
	   for ( i=0; i<ret_val.length; i++ )
	   {
		    tuples = (Vector)_return.elementAt(i);
		    ret_val[i] =  new int[tuples.size()];
			for ( k=0; k<ret_val[i].length; k++ )
				  ret_val[i][k] = ((Integer) tuples.elementAt(k)).intValue(); 	
	   }
	    
	  return ret_val;
   }
   
   
   /**
    * k counts edge numbers in step with the offset i. Edges in the selected state are hidden and
    * the result is pushed to the mesh.
    */
   public final void HideSelectedEdges()
   {
		int k=0;
		
		for ( int i=0; i< edges.length; i+=3 )
			   if ( selected_edges[k++] == selected )
			        edges[i+2] = Mesh.invisible;
	
		Apply();		
   }
   
   /**
    * Disabled edges match neither value of sel, so this never changes them.
    */
   public final void  HideSelectedEdges( boolean sel, boolean vis )
   {
		int k=0;
		int val_sel = sel? selected:unselected;
		int val_vis =  vis? visible:invisible; 
		
		for ( int i=0; i< edges.length; i+=3 )
			   if ( selected_edges[k++] == val_sel )
			        edges[i+2] = val_vis;
 
		Apply();			
   }
   
   /**
    * Converts the input point with screenTf, flattens it to z = 0 and takes the nearest visible
    * edge. Selection is then chained twice from the vertex at p0, once with the direction p0 to p1
    * and once with p1 to p0. Errors are traced and the method returns without selecting anything.
    */
   public final void SelectLine_auto( double screen_point[], double epsx, double epsy )
   {
		double[] p0 = null;
		double[] p1 = null;
	    int eid = -1;
		screenTf.tform_Vector( screen_point, screen_point, false );
		screen_point[2] = 0;
		eid = FindPickedEdge( screen_point, true, epsx, epsy );
		if ( eid==-1)
			 return;
		try {
			  p0 = GetPoint( edges[eid], true );
			  p1 = GetPoint( edges[eid+1],   true );
	    }
		catch ( Exception e ) {
			   bCAD.traceMessage("internal error ->"+e.toString());
			   bCAD.traceMessage(String.valueOf(edges.length));
			   bCAD.traceMessage(String.valueOf(eid) );
			   return;
		}  
	    catch ( Error me ) {
			   bCAD.traceMessage("internal error ->"+me.toString());
			   bCAD.traceMessage(String.valueOf(edges.length));
			   bCAD.traceMessage(String.valueOf(eid) );
			   return;			
		}
		SelectEdges_auto( p0, p0, p1 );
		SelectEdges_auto( p0, p1, p0 );
   }
   
   public final void  SelectEdge( double screen_point[], double epsx, double epsy )
   {
	   
	    int eid = -1;
		
		screenTf.tform_Vector( screen_point, screen_point, false );
		screen_point[2] = 0;
		eid = FindPickedEdge(screen_point, true, epsx, epsy );
		if ( eid==-1)
			 return;
		// eid is an offset, so dividing by 3 gives the edge number.
		selected_edges[eid/3] = do_select;
   }
   
   public final void InvertSelectValue()
   {
	   do_select =  do_select == selected?  unselected:selected;
   }

   public final void BringVerticesToScreen( Tform tf )
   {
	   
	  double[] p = new double[3];
      // screenTf is rebuilt from tf on every call, and the pick methods reuse it to convert their
      // input points.
      screenTf       = new Tform();
      screenTf.tformTform( screenTf, tf );
	  for ( int i=0; i< screen_vertices.length/3; i++ )
	  {
			screenTf.tform_Vector( p,GetPoint(i), false );
		    // Depth is dropped so that 2D picking compares only x and y.
		    p[2] = 0;
			SetPoint( p, i , true );			    
	  }
   }
   
   /**
    * leave_z keeps the depth, which FindNearestTriangle needs.
    */
   public final void BringVerticesToScreen( Tform tf, boolean leave_z )
   {
	  double[] p = new double[3];
      screenTf = new Tform();
      screenTf.tformTform( screenTf, tf );
	  for ( int i=0; i<screen_vertices.length/3; i++ )
	  {
		    screenTf.tform_Vector( p, GetPoint(i), false );
			if ( !leave_z )
				 p[2] = 0;
			SetPoint( p, i , true );			
	  }
   }
   
   /**
    * Returns the offset of the edge whose line is closest to the point, or -1. The tolerance is
    * the square of the larger eps. With dir_reserve set, invisible edges are skipped. On a tie the
    * later edge wins because the test uses <=.
    */
   public final int FindPickedEdge(  double screen_point[], boolean dir_reserve, double eps_x, double eps_y )
   {
	    int     QualifiedEdge =  -1;
		double  dist = 0.0;
		double  min_dist = Double.MAX_VALUE;
		
	   CVector  PB     = new CVector( screen_point );
	   CVector  PA     = new CVector(); 
	   CVector  PL     = new CVector();
	   double[] data0  = new double[3];
	   double eps_ksi;
	   double min_x, min_y, max_x, max_y;
	   
	   if ( eps_x > eps_y )
		     eps_ksi = eps_x * eps_x;
	   else
		     eps_ksi = eps_y * eps_y;
	   
	    for ( int k=0; k<edges.length; k+=3 )
		{
		   if ( dir_reserve && edges[k+2] == Mesh.invisible)
				continue;
		   
			PA.ReInit( GetPoint( edges[k], true ));
			PL.ReInit( GetPoint( edges[k+1], true ));
			
            PB.ReInit(screen_point);
			
			// bounding box of the edge, widened by the tolerances
			if ( PA.Value(0) <= PL.Value(0) )
			     min_x = PA.Value(0) - eps_x;
		    else min_x = PL.Value(0)   - eps_x;
			
			if ( PA.Value(1) <= PL.Value(1) )
				 min_y = PA.Value(1)   - eps_y;
		    else min_y =  PL.Value(1)  - eps_y;

			if ( PA.Value(0) > PL.Value(0)   )
			     max_x = PA.Value(0) +  eps_x;
			else max_x = PL.Value(0) +  eps_x;
			
			if ( PA.Value(1) > PL.Value(1) )
				max_y = PA.Value(1)   + eps_y;
			else max_y = PL.Value(1)  + eps_y;
			
			if (    
			     !(
					(screen_point[0] >  min_x)&&
					(screen_point[0] <  max_x)&&
					(screen_point[1] >  min_y)&&
					(screen_point[1] <  max_y)
				)
			  )
				continue;
			
			PL.Subtract(PA);
			PB.Subtract(PA);
			
			PL.Normalize();
			
			// squared distance from the point to the edge line
			data0[0] = PB.Mod();
			data0[0] *= data0[0]; 
			
			data0[1] = PB.MultScalar(PL);
			data0[1] *= data0[1];
			
			// Gives |PB|² minus the square of PB's projection onto the edge direction, which is
			// the squared perpendicular distance. Example: A=(0,0), L=(10,0), point=(3,2) gives
			// 13-9=4, which passes for eps 2.5 (6.25).
			dist = data0[0] - data0[1];
						
			if (dist < eps_ksi && dist <= min_dist)
			{
				min_dist = dist;
			     QualifiedEdge = k;
			}
				
		}	

	    
	  return QualifiedEdge;
   }
   
   /**
    * Writes back only the edges, as a copy, to the current ext, then asks the attached object to
    * apply the change.
    */
   public void Apply()
   {
		external_mesh.ext[current_ext].edges = edges.clone();
		external_mesh.apply();   
   }
   
   public  final void HideAll()
   {
	    for ( int i=0; i<edges.length; i+=3 )
	 	      edges[i+2] = Mesh.invisible;
		 
	    Apply();	   
   }
   
   public final double[] GetVertices(){  return vertices;  }
   
   /**
    * An edge is a border edge when exactly one face references it. Edges referenced 0 or 2 or more
    * times are left out. Counting happens in one pass, and the id array is sized in a second pass
    * and filled in a third.
    */
   public final int[] GetBorderEdges()
   {
	    int i;
		int count[] = new int[edges.length/3];
		int added  = 0;
		
		for ( i=0; i<faces.length; i++ )
			  count[faces[i]]++;

		for ( i= 0; i<count.length; i++ )
			if ( count[i] == 1 )
				 added++;
		
		int[] id = new int[added];
        int locator = 0;

		for ( i= 0; i<count.length; i++ )
			if ( count[i] == 1 )
			     id[locator++] = i;
		
		return id;
   }
   
   /**
    * Both corners are moved into screen space with z = 0. SelectEdgesByArea reads the resulting
    * area, so this must be called first.
    */
   public final void SetSquareArea( double sp_first[], double sp_last[] )
   {
	   screenTf.tform_Vector( sp_first, sp_first, false );
	   sp_first[2] = 0;
	   screenTf.tform_Vector( sp_last, sp_last, false );
	   sp_last[2] = 0;
	   area = new SquareArea( sp_first, sp_last, 1 );
		   
   }
   
   public int CreateSurface()
   {
	  // Flattens the per-face point indices into triples, the layout createSurface takes together
	  // with vertices and attributes.
	  int[]  face_buffer = new int[triangles_vertices.length * 3];
	  for ( int k=0, m=0; k<triangles_vertices.length; k++, m+=3 ){
		  face_buffer[m+0] = triangles_vertices[k][0];
		  face_buffer[m+1] = triangles_vertices[k][1];
		  face_buffer[m+2] = triangles_vertices[k][2];
	  }
	  bCAD.setTformIdentity(ctxt); 
	  return bCAD.createSurface(ctxt, vertices, face_buffer,  attributes);
   }
   
   /**
    * True only while do_select equals selected.
    */
   public final boolean IsSelect() { return do_select == selected; }

   /**
    * Finds the point whose screen coordinates equal point, then walks forward. At each step it
    * takes the first neighbour whose direction from move_point is within cos 0.93 of the current
    * direction, whose edge is visible and not already in the do_select state. It marks that edge,
    * then updates the direction and position. last_point blocks an immediate step back. Every step
    * marks a new edge, so the walk is bounded by the edge count.
    */
   private final void SelectEdges_auto( double[] point, double[] advance_point, double[] vector )
   {

	    int k;
		CVector test = new CVector();
		CVector start_point = new CVector(point);
		CVector move_point  =  new CVector(advance_point);
		CVector use_vector  =  new CVector(vector);
		CVector comp_vector =  new CVector();
		double cos_a;
		double[] comp = new double[3];
		
		use_vector.Subtract(move_point);
		use_vector.Normalize();
		move_point.ReInit(advance_point);
        int this_point=-1;
		int last_point=-1;
		for ( k=0; k<screen_vertices.length;k+=3 )
		{
		     test.ReInit(screen_vertices[k], screen_vertices[k+1], screen_vertices[k+2]);
             if ( 	!test.IsEqual( start_point) )
	          		continue;		   
		      
			   this_point = k/3;		   
			   break; 
	    }
		
        if ( this_point==-1 )
			 return;
	
		// follow neighbouring edges that continue roughly in the same direction
		for ( k=0; k<nearby_points[this_point].length; k++ )
	    {
		    if ( last_point == nearby_points[this_point][k] ) continue;
			
			comp[0] = screen_vertices[3*nearby_points[this_point][k]];
			comp[1] = screen_vertices[3*nearby_points[this_point][k]+1];
			comp[2] = screen_vertices[3*nearby_points[this_point][k]+2];
		     comp_vector.ReInit(comp);		  
            comp_vector.Subtract(move_point);
		    comp_vector.Normalize();
            cos_a = comp_vector.MultScalar(use_vector);
            if ( cos_a < 0.93 )// deviation of more than about 22 degrees
				 continue;
            
			int edge_offset = GetEdgeByPointsIndex( this_point, nearby_points[this_point][k] );
			if ( edge_offset == -1  )
				 continue;
			int edge_num = edge_offset/3;
			if  ( 	selected_edges[edge_num] == do_select ||
					 edges[edge_offset+2] == Mesh.invisible
			    ) 
				     continue;
			
			selected_edges[edge_num] = do_select;
			use_vector.ReInit(comp_vector);
			move_point.ReInit(comp);
			last_point = this_point;		
			this_point = nearby_points[this_point][k];			
			// Setting k to -1 restarts the scan over the new point's neighbours.
			k=-1;
		}	   
   }

   
   public IrregularMesh( long context )
   {	
	 ctxt =  context;  
   }
   
   
   /**
    * Attaches to ext 0 of the mesh object. If it is not a mesh, created becomes false and no
    * geometry is loaded.
    */
   public IrregularMesh( long context, int object )
   {
       ctxt = context;
	   external_mesh = null;
	   //  0 ext presented
	   current_ext = 0;
	   attached_to = object;
	   if  ( !Mesh.IsMesh(ctxt, attached_to) )	
	   {
		     created = false;
		     return;
	   }
	   
	   //use ext 0
	   external_mesh = MESH3.attach( ctxt, object, -1);
	   
	   //external exts
	   ext_count = external_mesh.ext.length;
	   
	   Mesh.SetInvisible(2);
	   Mesh.SetVisible(0);
	   
	   //init vectors etc.
	  InitGeometry( external_mesh.ext[current_ext] );
   }
   
   public IrregularMesh( long context, int object, boolean copy )
   {
	   ctxt = context;
	   external_mesh = null;
	   //  0 ext presented
	   current_ext = 0;
	   attached_to = object;
	   if  ( !Mesh.IsMesh(ctxt, attached_to) )	
	   {
		     created = false;
		     return;
	   }
	   //use ext 0
	   external_mesh = MESH3.attach( ctxt,     object,    -1);
	   //external exts
	   ext_count = external_mesh.ext.length;
	   
	   Mesh.SetInvisible(2);
	   Mesh.SetVisible(0);
	   
	   // With copy set, only the three arrays are copied. Triangles, attributes, screen_vertices,
	   // selected_edges and the neighbour lists are not built.
	   if ( !copy )
	       InitGeometry( external_mesh.ext[current_ext] );
	   else {
		   vertices = external_mesh.ext[current_ext].vertices.clone();
		   edges = external_mesh.ext[current_ext].edges.clone();
		   faces = external_mesh.ext[current_ext].faces.clone();
		   created = true;
	   }
   }
 	 
   /**
    * Re-attaches to the same mesh and ext as source and reloads them from the ext instead of
    * copying source's arrays.
    */
   private IrregularMesh( IrregularMesh source )
   {
	   ctxt = source.ctxt;
	   external_mesh = null;
	   current_ext = source.current_ext;
	   attached_to = source.attached_to;
	   if  ( !Mesh.IsMesh(ctxt, attached_to) )	
	   {
		     created = false;
		     return;
	   }
	   external_mesh = MESH3.attach( ctxt, attached_to, -1);
	   //external exts
	   ext_count = external_mesh.ext.length;
	   
	   Mesh.SetInvisible(2);
	   Mesh.SetVisible(0);
	   
	   //init vectors etc.
	  InitGeometry( external_mesh.ext[current_ext] );
   }
   
   /**
    * Uses two passes. The first counts edge ends and triangle corners per point so each list gets
    * its exact size, and the second fills the lists using per-point write cursors. A point with no
    * edges gets empty lists.
    */
   protected final void CreateDependency()
   {
	   int n_points = vertices.length/3;
	   
	   nearby_points    = new int[n_points][];
	   nearby_edges     = new int[n_points][];
	   nearby_triangles = new int[n_points][]; 
	   
	    int added[]        = new int[n_points];
	    int added_trian[]  = new int[n_points];
	    int add_at[]       = new int[n_points];
	    int edge_at[]      = new int[n_points];
	    int triangle_at[]  = new int[n_points];
	    int[]ref_points    = new int[3];
	   
	   for (int j=0, k=0; j<edges.length; j+=3, k++ )
	   {
		     added[edges[j]]++;
			 added[edges[j+1]]++;
		     // Visible edges start as unselected and hidden edges as disabled.
		     selected_edges[k] = ( edges[j+2] == Mesh.visible ? unselected:disabled );
	   }

	   
	   int  j = 0;
	   while ( j<faces.length )
	   {	 
		    // Triangle corners come from the ext's get_vertices, not from the face's edge triples.
		    ref_points = external_mesh.ext[current_ext].get_vertices( j/3 );
			added_trian[ref_points[0]]++; 
			added_trian[ref_points[1]]++; 
			added_trian[ref_points[2]]++; 
		    j+=3;
	   }  

	
	   for (int i=0; i<nearby_points.length; i++ )
	   {
	     nearby_points[i] = new int[added[i]];
		 nearby_edges[i]  =  new int[added[i]];		 
	   } 
		  
	   for (int i=0; i<nearby_triangles.length; i++ )
       {
        nearby_triangles[i] = new int[added_trian[i]];		 
	   } 
		   

	   
	   for (int i=0; i<edges.length; i+=3 )
	   {
		   nearby_points[edges[i]][add_at[edges[i]]++]    = edges[i+1]; 
		   nearby_points[edges[i+1]][add_at[edges[i+1]]++]= edges[i];
	   }
	   
	   
	   for ( int i=0, j0=0; i<edges.length; i+=3, j0++ ){
		    nearby_edges[edges[i]][edge_at[edges[i]]++]     = j0;
		    nearby_edges[edges[i+1]][edge_at[edges[i+1]]++] = j0;
	   }
	   
	  
	   
	   for ( int i=0, j0=0; i<faces.length; i+=3, j0++ )
	   {
		   ref_points = external_mesh.ext[current_ext].get_vertices( j0 );			
			nearby_triangles[ref_points[0]][triangle_at[ref_points[0]]++] = j0;
			nearby_triangles[ref_points[1]][triangle_at[ref_points[1]]++] = j0;
			nearby_triangles[ref_points[2]][triangle_at[ref_points[2]]++] = j0;
	   }
	    
	   
   }
   
   
   /**
    * Returns the first triangle of the point with the largest screen z. On equal depth the earlier
    * point is kept. This relies on BringVerticesToScreen having run with leave_z set to true.
    */
   public final int FindNearestTriangle(CVector z_axis){
	   int index = 0;
	   double max_z = -Double.MAX_VALUE;
	   for ( int i=0; i<vertices.length/3; i++ ){
		   double f = GetPoint(i, true)[2];
		   if (f > max_z) {
			   max_z = f;
			   index = nearby_triangles[i][0];
		   }
	   }
	   
	   return index;   
   }
   
   /**
    * Compares the point against world coordinates with IsEqual and returns the first triangle of
    * the first match, or -1.
    */
   public final int FindPickedTriangle( double screen_point[] )
   {
	   int index=-1;
	   CVector PB    = new CVector( screen_point );
	   CVector PA	 = new CVector(); 
	   
	   for ( int i=0; i<vertices.length; i+=3 )
	   {
			PA.ReInit( vertices[i], vertices[i+1], vertices[i+2] );
            if ( PA.IsEqual( PB ) )
            {
            	index =  nearby_triangles[i/3][0];
            	break;
            }
	   }

	   return index;
   }
   
   /**
    * An edge is selected when area.IsIn accepts both of its screen endpoints. Visibility is not
    * checked here.
    */
   public final  void SelectEdgesByArea()
   {
	   for ( int i=0, k=0; i<edges.length; i+=3, k++ )
		   if ( area.IsIn( GetPoint( edges[i],true ), GetPoint(edges[i+1],true)) ) 
			    selected_edges[k] = do_select;
	    
   }   
   
   /**
    * Border edges become disabled, which excludes them from HideSelectedEdges(sel, vis).
    */
   public void UnselectBorderEdges()
   {
	   int[] border = GetBorderEdges();
	   
	   for ( int i=0; i<border.length; i++ ) 
	       selected_edges[border[i]] = disabled;
   }
   
   public final int Equidistant( double h, Tform tf  )
   {
	   AdjustNIndex(tf);
	   return Equidistant( h, nrm_index );
   }
   
   /**
    * The sign comes from the dot product of the picked triangle's normal with old_nrm. Triangle 0
    * is used when no point matches.
    */
   public final int Equidistant( double h, CVector old_nrm, CVector pick_point )
   {
	   int index = FindPickedTriangle( pick_point.vect );
	   if ( index == -1 )
		    index = 0;
				
	   return  Equidistant( h, triangles[index].GetNrm().MultScalar(old_nrm) );	   
   }


   public final  int Equidistant( double h, double nrm_i )
   	{	
	   int i;
       int n_vs = vertices.length/3;
       CVector[] shift = new CVector[n_vs];
       // Only the sign of nrm_i matters here: values of 0 or less negate h.
       h = nrm_i > 0  ?  h : -h;
	   // offset direction per vertex: averaged normal of its adjacent triangles
	   for (i=0; i<n_vs; i++)
	   {
	     shift[i] = new CVector();
	     for (int t=0; t<nearby_triangles[i].length; t++)
	          shift[i].Add(triangles[nearby_triangles[i][t]].GetNrm());
	     
	     // Scaling by the count does not change the direction after Normalize. Example: normals
	     // (0,0,1) and (1,0,0) average to (0.5,0,0.5), normalize to (0.707,0,0.707), and with h=2
	     // give (1.414,0,1.414).
	     shift[i].Mult(1.0/nearby_triangles[i].length);
	      
	     shift[i].Normalize();
	     
	     shift[i].Mult(h);
	   }
	   
	   n_vs = 0;
	   // The vertices are moved in place. The triangles and screen_vertices keep their earlier
	   // values.
	   for ( i=0; i<vertices.length; i+=3 )
	   {
	       vertices[i] = vertices[i]     + shift[n_vs].Value(0);
	       vertices[i+1] = vertices[i+1] + shift[n_vs].Value(1);
	     vertices[i+2] = vertices[i+2]   + shift[n_vs].Value(2); 
	     n_vs++;
	   }
	   
	   return CreateSurface();
    }
   
   
  public final void SetPoint( double[]  values, int nPoint, boolean toScreen )
   {
	  int off = nPoint*3;
	  
	  // toScreen picks screen_vertices as the target, otherwise the world vertices are written.
	  if ( toScreen ){
	    screen_vertices[off] =   values[0];
	    screen_vertices[off+1] =   values[1];
	    screen_vertices[off+2] =   values[2];
	  }
	  else {
	    vertices[off] =   values[0];
	    vertices[off+1] = values[1];
	    vertices[off+2] = values[2];
	  }
   }
   
   /**
    * For each border chain, collects the distinct endpoint coordinates in walk order and outputs
    * them as flat x,y,z values with the first point repeated to close the loop. A four-edge loop
    * gives 4 points and 15 doubles.
    */
   public final double[][] GetBorderLine()
   {
	    int i,k;
		int[][]   chains; 
		double[][] lines;
		chains = ArrangeEdgeVertices();
		
	    lines = new double[chains.length][];
	    int[] chain;
		CVector[] chain_points;
		CVector check1 = new CVector();
		

	    
	    for ( int m=0; m<chains.length; m++ )
	    {
	    	int np=0;
	    	chain = chains[m].clone();
			chain_points = new CVector[chain.length * 2];
			
	    	for ( int s=0; s<chain.length; s++ )
	    	{
	    		
		    	for ( i=0; i<2; i++ )
			    {
			    	 
		    		k=3*edges[3*chain[s]+i];
		    		
				  check1.ReInit(vertices[k], 
								vertices[k+1 ], 
					            vertices[k+2]);
			       boolean occure = false;
		 		       
			       
			       for ( int ss=0; ss<np; ss++ )
			       {
			    	   // Points with equal coordinates are stored once, even when they come from
			    	   // different point indices.
			    	   if ( check1.IsEqual(chain_points[ss] ) )
			    	   {
			    		   occure = true;
			    				    		       
			    	   }
			       }
		    	   if (  !occure	)
				   {
		    		 
	 		         chain_points[np++] = new CVector(check1);
				   }
			    }
		    	
		   	       
	    	}
	    	
	    	lines[m] = new double[(np+1)*3];

	    	int o=0;
	    	for ( int sp=0; sp<np; sp++, o=sp*3 )
			{
	    	   for ( k=0;k<3; k++ )
	    		     lines[m][o+k] = chain_points[sp].Value(k);
			}
	    	
	    	// close the line with its first point
	    	o=np*3;
	    	for ( k=0;k<3; k++ )
   	             lines[m][o+k] =  chain_points[0].Value(k);
	    	
	    }
	    
	   
		return lines;
   }
   
   
   /**
    * Both ends are moved into screen space with z = 0. Every visible edge not already in the
    * do_select state whose screen segment intersects A0-A1 is selected. Errors are traced and the
    * method returns.
    */
   public final void SelectEdgesByLineCross( double A0[],  double A1[] )
   {
	    int i = 0;
	    //screen coordinates
		screenTf.tform_Vector( A0, A0, false );
		A0[2] = 0;
		screenTf.tform_Vector( A1, A1, false );
		A1[2] = 0;
		Segment S = new Segment(A0, A1);
		Segment L = new Segment();		
	    try {
	    for ( i=0; i<edges.length; i+=3 )
		{
		   if (edges[i+2] == Mesh.invisible   || selected_edges[i/3] == do_select){	
			   continue;}
		   L.ReInit(GetPoint(edges[i],true), GetPoint(edges[i+1],true));
		   if ( S.Intersect(L) ) selected_edges[i/3] = do_select;			   
		}
	    
	    }
       catch ( Exception e )
		{
			   bCAD.traceMessage("internal error -> "+e.toString());
			   bCAD.traceMessage(String.valueOf(edges.length));
			   bCAD.traceMessage(String.valueOf(i) );
			   return;
		}
       catch(Error ee)   
        {
		  bCAD.traceMessage("intenral error -> "+ee.toString());
          return;
        }
   	}
   
   /**
    * Returns def1 when val equals Mesh.visible and def2 otherwise. For example, InitGeometry
    * passes 1 and 0 to get an attribute of 1 or 0.
    */
   public static final int GetVisible( int val, int def1, int def2 )
   {
      return (   val ==  Mesh.visible ? def1:def2);
   }
   	 
   /**
    * Indices outside 0 to ext_count-1 are ignored. A valid index reloads the geometry, which
    * resets the selection and neighbour lists.
    */
   public final void SetExt( int what ){
  
	   if ( what >=0 && what < ext_count )
  	   {
  		   current_ext = what;
  	       InitGeometry( external_mesh.ext[current_ext] );
  	   }
   }  
}
