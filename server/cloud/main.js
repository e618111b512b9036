// Cloud Code: keeps each BlogPost's postLoveCount and postCommentCount in step with its PostLove
// and PostComment objects, which name the post by blogPostId; the app only reads the counts.
const countFields = { PostLove: 'postLoveCount', PostComment: 'postCommentCount' };

async function addToCount(blogPostId, field, amount) {
  if (!blogPostId) {
    return;
  }
  const blogPost = new Parse.Object('BlogPost');
  blogPost.id = blogPostId;
  blogPost.increment(field, amount);
  try {
    await blogPost.save(null, { useMasterKey: true });
  } catch (e) {
    // a blogPostId that names no post changes nothing
    if (e.code !== Parse.Error.OBJECT_NOT_FOUND) {
      throw e;
    }
  }
}

for (const [className, field] of Object.entries(countFields)) {
  Parse.Cloud.afterSave(className, async request => {
    if (!request.original) {
      await addToCount(request.object.get('blogPostId'), field, 1);
    }
  });
  Parse.Cloud.afterDelete(className, request => addToCount(request.object.get('blogPostId'), field, -1));
}
