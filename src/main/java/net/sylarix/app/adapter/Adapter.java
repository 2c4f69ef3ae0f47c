/*
 * Drives a RecyclerView list whose rows come from one mixed list of child objects. getItemViewType
 * picks a view-type constant from each child's runtime class, onCreateViewHolder builds the
 * matching widget view in code, and onBindViewHolder hands the same child to that view. The add
 * and clear methods change the list and then send the matching change notification, so the
 * RecyclerView stays in step with it. A bound row slides in from the bottom only when its position
 * is beyond any animated before, which lastPosition tracks.
 */
package net.sylarix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import net.sylarix.app.R;
import net.sylarix.app.widget.AllFiles;
import net.sylarix.app.widget.AllFilesSection;
import net.sylarix.app.widget.Button;
import net.sylarix.app.widget.Contact;
import net.sylarix.app.widget.Event;
import net.sylarix.app.widget.EventChips;
import net.sylarix.app.widget.EventDescription;
import net.sylarix.app.widget.EventTitle;
import net.sylarix.app.widget.ExpansionGroup;
import net.sylarix.app.widget.ExpansionPanel;
import net.sylarix.app.widget.File;
import net.sylarix.app.widget.Location;
import net.sylarix.app.widget.PresentationDate;
import net.sylarix.app.widget.Registration;
import net.sylarix.app.widget.SearchBar;
import net.sylarix.app.widget.SendAllFiles;
import net.sylarix.app.widget.Speaker;
import net.sylarix.app.widget.SpeakerList;
import net.sylarix.app.widget.Sponsors;
import net.sylarix.app.widget.Subtitle;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids run from 1 to 20 and are all distinct; none is 0, which is the value
     * RecyclerView.Adapter.getItemViewType returns by default.
     */
    public static final int VIEW_TYPE_SUBTITLE = 1;
    public static final int VIEW_TYPE_EVENT = 2;
    public static final int VIEW_TYPE_SEARCH = 3;
    public static final int VIEW_TYPE_EVENT_TITLE = 4;
    public static final int VIEW_TYPE_EVENT_DESCRIPTION = 5;
    public static final int VIEW_TYPE_EXPANSION_GROUP = 6;
    public static final int VIEW_TYPE_EXPANSION_PANEL = 7;
    public static final int VIEW_TYPE_FILE = 8;
    public static final int VIEW_TYPE_SPEAKER_LIST = 9;
    public static final int VIEW_TYPE_SPEAKER = 10;
    public static final int VIEW_TYPE_LOCATION = 11;
    public static final int VIEW_TYPE_CONTACT = 12;
    public static final int VIEW_TYPE_EVENT_CHIPS = 13;
    public static final int VIEW_TYPE_PRESENTATION_DATE = 14;
    public static final int VIEW_TYPE_SPONSORS = 15;
    public static final int VIEW_TYPE_REGISTRATION = 16;
    public static final int VIEW_TYPE_ALL_FILES = 17;
    public static final int VIEW_TYPE_SEND_ALL_FILES = 18;
    public static final int VIEW_TYPE_ALL_FILES_SECTION = 19;
    public static final int VIEW_TYPE_BUTTON = 20;

    /**
     * Holds mixed rows: realm model objects, widget descriptor objects and, for speaker lists, an
     * ArrayList. An index in this list is the adapter position.
     */
    private ArrayList<Object> children;
    /**
     * Highest position already animated; only positions above it slide in when bound.
     */
    private int lastPosition;

    /**
     * Starts at -1 so that the first bind, at position 0, already animates.
     */
    public Adapter() {
        this.children = new ArrayList<>();
        this.lastPosition = -1;
    }

    /**
     * Lets the caller mark positions 0 through lastPosition as already shown, so they bind without
     * animation. For example, 4 means rows 0 to 4 appear still and row 5 is the first to slide in.
     */
    public Adapter(int lastPosition) {
        this.children = new ArrayList<>();
        this.lastPosition = lastPosition;
    }

    /**
     * Appends at the end and reports the insert at the new last index, which is size minus one.
     */
    public void addChild(Object child) {
        children.add(child);
        notifyItemInserted(children.size() - 1);
    }

    public void addChildren(ArrayList<Object> children) {
        this.children.addAll(children);
        // The start index is taken after addAll, so it equals the old size: with 3 rows and 2
        // added, size becomes 5 and the reported range starts at 3 with count 2. Inside this
        // method the bare name refers to the argument list, not the field.
        notifyItemRangeInserted(this.children.size() - children.size(), children.size());
    }

    /**
     * Every row is removed, so a full data-set change is reported. lastPosition is kept, so after
     * the list is refilled, rows up to its old value bind without animation.
     */
    public void clear() {
        children.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds each row view in code from the parent's context instead of inflating a layout, and
     * wraps it in the holder class nested in the same widget type. The view is not added to the
     * parent here; RecyclerView attaches it later.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_SUBTITLE:
                Subtitle.View subtitle = new Subtitle.View(parent.getContext());
                return new Subtitle.ViewHolder(subtitle);
            case VIEW_TYPE_EVENT:
                Event.View event = new Event.View(parent.getContext());
                return new Event.ViewHolder(event);
            case VIEW_TYPE_SEARCH:
                SearchBar.View searchBar = new SearchBar.View(parent.getContext());
                return new SearchBar.ViewHolder(searchBar);
            case VIEW_TYPE_EVENT_TITLE:
                EventTitle.View eventTitle = new EventTitle.View(parent.getContext());
                return new EventTitle.ViewHolder(eventTitle);
            case VIEW_TYPE_EVENT_DESCRIPTION:
                EventDescription.View eventDescription = new EventDescription.View(parent.getContext());
                return new EventDescription.ViewHolder(eventDescription);
            case VIEW_TYPE_EXPANSION_GROUP:
                ExpansionGroup.View expansionGroup = new ExpansionGroup.View(parent.getContext());
                return new ExpansionGroup.ViewHolder(expansionGroup);
            case VIEW_TYPE_EXPANSION_PANEL:
                ExpansionPanel.View expansionPanel = new ExpansionPanel.View(parent.getContext());
                return new ExpansionPanel.ViewHolder(expansionPanel);
            case VIEW_TYPE_FILE:
                File.View file = new File.View(parent.getContext());
                return new File.ViewHolder(file);
            case VIEW_TYPE_SPEAKER_LIST:
                SpeakerList.View speakerList = new SpeakerList.View(parent.getContext());
                return new SpeakerList.ViewHolder(speakerList);
            case VIEW_TYPE_SPEAKER:
                Speaker.View speaker = new Speaker.View(parent.getContext());
                return new Speaker.ViewHolder(speaker);
            case VIEW_TYPE_LOCATION:
                Location.View location = new Location.View(parent.getContext());
                return new Location.ViewHolder(location);
            case VIEW_TYPE_CONTACT:
                Contact.View contact = new Contact.View(parent.getContext());
                return new Contact.ViewHolder(contact);
            case VIEW_TYPE_EVENT_CHIPS:
                EventChips.View eventChips = new EventChips.View(parent.getContext());
                return new EventChips.ViewHolder(eventChips);
            case VIEW_TYPE_PRESENTATION_DATE:
                PresentationDate.View presentationDate = new PresentationDate.View(parent.getContext());
                return new PresentationDate.ViewHolder(presentationDate);
            case VIEW_TYPE_SPONSORS:
                Sponsors.View sponsors = new Sponsors.View(parent.getContext());
                return new Sponsors.ViewHolder(sponsors);
            case VIEW_TYPE_REGISTRATION:
                Registration.View registration = new Registration.View(parent.getContext());
                return new Registration.ViewHolder(registration);
            case VIEW_TYPE_ALL_FILES:
                AllFiles.View allFiles = new AllFiles.View(parent.getContext());
                return new AllFiles.ViewHolder(allFiles);
            case VIEW_TYPE_SEND_ALL_FILES:
                SendAllFiles.View sendAllFiles = new SendAllFiles.View(parent.getContext());
                return new SendAllFiles.ViewHolder(sendAllFiles);
            case VIEW_TYPE_ALL_FILES_SECTION:
                AllFilesSection.View allFilesSection = new AllFilesSection.View(parent.getContext());
                return new AllFilesSection.ViewHolder(allFilesSection);
            case VIEW_TYPE_BUTTON:
                Button.View button = new Button.View(parent.getContext());
                return new Button.ViewHolder(button);
        }
        return null;
    }

    /**
     * Chooses the setter by holder class. This works because the holder was created for the view
     * type that getItemViewType derived from the child at this same position, so each cast below
     * matches the child's class. Realm-backed rows receive the model object, and the others
     * receive the widget descriptor object itself.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // SearchBar holders match no branch and get no data here; they only go through the
        // animation step.
        if (holder instanceof Event.ViewHolder) {
            ((Event.ViewHolder) holder).view.setEvent((net.sylarix.app.realm.Event) children.get(position));
        } else if (holder instanceof Subtitle.ViewHolder) {
            ((Subtitle.ViewHolder) holder).view.setSubtitle((Subtitle) children.get(position));
        } else if (holder instanceof EventTitle.ViewHolder) {
            ((EventTitle.ViewHolder) holder).view.setTitle((EventTitle) children.get(position));
        } else if (holder instanceof EventDescription.ViewHolder) {
            ((EventDescription.ViewHolder) holder).view.setDescription((EventDescription) children.get(position));
        } else if (holder instanceof ExpansionGroup.ViewHolder) {
            ((ExpansionGroup.ViewHolder) holder).view.setGroup((ExpansionGroup) children.get(position));
        } else if (holder instanceof ExpansionPanel.ViewHolder) {
            ((ExpansionPanel.ViewHolder) holder).view.setPanel((ExpansionPanel) children.get(position));
        } else if (holder instanceof File.ViewHolder) {
            ((File.ViewHolder) holder).view.setFile((net.sylarix.app.realm.File) children.get(position));
        } else if (holder instanceof SpeakerList.ViewHolder) {
            ((SpeakerList.ViewHolder) holder).view.setSpeakers((ArrayList) children.get(position));
        } else if (holder instanceof Speaker.ViewHolder) {
            ((Speaker.ViewHolder) holder).view.setSpeaker((net.sylarix.app.realm.Speaker) children.get(position));
        } else if (holder instanceof Location.ViewHolder) {
            ((Location.ViewHolder) holder).view.setLocation((net.sylarix.app.realm.Location) children.get(position));
        } else if (holder instanceof Contact.ViewHolder) {
            ((Contact.ViewHolder) holder).view.setContact((net.sylarix.app.realm.Contact) children.get(position));
        } else if (holder instanceof EventChips.ViewHolder) {
            ((EventChips.ViewHolder) holder).view.setChips((EventChips) children.get(position));
        } else if (holder instanceof PresentationDate.ViewHolder) {
            ((PresentationDate.ViewHolder) holder).view.setPresentationDate((net.sylarix.app.realm.PresentationDate) children.get(position));
        } else if (holder instanceof Sponsors.ViewHolder) {
            ((Sponsors.ViewHolder) holder).view.setSponsors((Sponsors) children.get(position));
        } else if (holder instanceof Registration.ViewHolder) {
            ((Registration.ViewHolder) holder).view.setRegistration((Registration) children.get(position));
        } else if (holder instanceof AllFiles.ViewHolder) {
            ((AllFiles.ViewHolder) holder).view.setAllFiles((AllFiles) children.get(position));
        } else if (holder instanceof SendAllFiles.ViewHolder) {
            ((SendAllFiles.ViewHolder) holder).view.setSendAllFiles((SendAllFiles) children.get(position));
        } else if (holder instanceof AllFilesSection.ViewHolder) {
            ((AllFilesSection.ViewHolder) holder).view.setAllFilesSection((AllFilesSection) children.get(position));
        } else if (holder instanceof Button.ViewHolder) {
            ((Button.ViewHolder) holder).view.setButton((Button) children.get(position));
        }
        // Runs after binding for every holder, whichever branch above matched, or none.
        setAnimation(holder.itemView, position);
    }

    /**
     * One row per child, so the count changes only through the add and clear methods above.
     */
    @Override
    public int getItemCount() {
        return children.size();
    }

    /**
     * Tests the child's class in order and returns the first match, so a child that is an instance
     * of several listed classes gets the earliest one. The order of these tests does not follow
     * the constant numbering.
     */
    @Override
    public int getItemViewType(int position) {
        if (children.get(position) instanceof net.sylarix.app.realm.Event) {
            return VIEW_TYPE_EVENT;
        } else if (children.get(position) instanceof Subtitle) {
            return VIEW_TYPE_SUBTITLE;
        } else if (children.get(position) instanceof SearchBar) {
            return VIEW_TYPE_SEARCH;
        } else if (children.get(position) instanceof EventTitle) {
            return VIEW_TYPE_EVENT_TITLE;
        } else if (children.get(position) instanceof EventDescription) {
            return VIEW_TYPE_EVENT_DESCRIPTION;
        } else if (children.get(position) instanceof ExpansionGroup) {
            return VIEW_TYPE_EXPANSION_GROUP;
        } else if (children.get(position) instanceof ExpansionPanel) {
            return VIEW_TYPE_EXPANSION_PANEL;
        } else if (children.get(position) instanceof net.sylarix.app.realm.File) {
            return VIEW_TYPE_FILE;
        } else if (children.get(position) instanceof ArrayList) {
            // Any ArrayList child becomes a speaker-list row, whatever its elements are; the bind
            // step passes it to setSpeakers unchanged.
            return VIEW_TYPE_SPEAKER_LIST;
        } else if (children.get(position) instanceof net.sylarix.app.realm.Speaker) {
            return VIEW_TYPE_SPEAKER;
        } else if (children.get(position) instanceof net.sylarix.app.realm.Location) {
            return VIEW_TYPE_LOCATION;
        } else if (children.get(position) instanceof net.sylarix.app.realm.Contact) {
            return VIEW_TYPE_CONTACT;
        } else if (children.get(position) instanceof EventChips) {
            return VIEW_TYPE_EVENT_CHIPS;
        } else if (children.get(position) instanceof net.sylarix.app.realm.PresentationDate) {
            return VIEW_TYPE_PRESENTATION_DATE;
        } else if (children.get(position) instanceof Sponsors) {
            return VIEW_TYPE_SPONSORS;
        } else if (children.get(position) instanceof Registration) {
            return VIEW_TYPE_REGISTRATION;
        } else if (children.get(position) instanceof AllFiles) {
            return VIEW_TYPE_ALL_FILES;
        } else if (children.get(position) instanceof SendAllFiles) {
            return VIEW_TYPE_SEND_ALL_FILES;
        } else if (children.get(position) instanceof AllFilesSection) {
            return VIEW_TYPE_ALL_FILES_SECTION;
        } else if (children.get(position) instanceof Button) {
            return VIEW_TYPE_BUTTON;
        }
        // A child of any other class gets the base adapter's default type, 0, which none of the
        // constants above uses.
        return super.getItemViewType(position);
    }

    // Animates only items appearing beyond the furthest position shown so far.
    private void setAnimation(View viewToAnimate, int position) {
        // For example, with lastPosition at 7, binding row 8 animates it and raises the mark to 8,
        // while rebinding row 3 after scrolling back does nothing.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            // Raising the mark here keeps rows from replaying the slide each time they are
            // recycled and bound again.
            lastPosition = position;
        }
    }

}
